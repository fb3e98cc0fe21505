/*
 * Each handled result reaches exactly one method: the copy's path, the exception text or the
 * cancellation.
 */
package unnamed;

public interface ImagePickListener {
    void onImagePicked(PickResult pickResult);

    void onPickFailed(String reason);

    void onPickCancelled(PickCancelEvent pickCancelEvent);
}
