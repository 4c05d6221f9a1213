package solmenia.app.photovault.enums;

/** Extension (without the dot) of the files the vault writes. */
public enum FileExtension {
    /**
     * Constant names are lowercase, so name() gives "image" and "video", not the extension.
     */
    image("jpg"),
    video("mp4");

    private final String value;

    FileExtension(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
