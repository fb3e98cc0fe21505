/*
 * Immutable holder for the path of the copy ImagePicker wrote.
 */
package unnamed;

public class PickResult {
    private final String path;

    public PickResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
