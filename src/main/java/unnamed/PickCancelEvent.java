/*
 * Carries no data; ImagePicker sends one when the result has no intent or no URI.
 */
package unnamed;

public class PickCancelEvent {
}
