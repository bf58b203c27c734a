// Stand-in for an unidentified contacts helper: the app only types an unused field with it.
package me.support.contacts;

public class ContactsHelper {
}
