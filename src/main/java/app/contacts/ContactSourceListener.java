package app.contacts;

/** The owner of the contacts cursor whose current row the contact sources read. */
public interface ContactSourceListener {
}
