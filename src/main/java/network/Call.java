package network;

/**
 * The handle of one running request. Nothing reads it beyond passing it to onFailure.
 */
public class Call {
}
