/*
 * Holds no state; both constructors and Builder are empty.
 */
package app.receiver;

public class ReceiverComponent {

  public ReceiverComponent(Builder builder) {}

  public ReceiverComponent() {}

  public interface Builder {}
}
