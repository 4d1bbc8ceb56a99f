package app.fennetia.sdk.event;

/**
 * Carries no data; only its type sets it apart. Posted when a Facebook account has been linked.
 */
public class FacebookConnectedEvent {
}
