// Stand-in for an unidentified contacts helper: the app only types an unused field with it.
package me.library.core;

public class ContactsHelper {
}
