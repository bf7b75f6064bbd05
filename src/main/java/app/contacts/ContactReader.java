package app.contacts;

/** Reads fields of the current contacts row for one contact source. */
public interface ContactReader {
}
