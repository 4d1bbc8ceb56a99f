/*
 * Declares an empty class with no state or behaviour, so its instances can be told apart only by
 * their type.
 */
package app.fennetia.sdk.event;

public class Placeholder {
}
