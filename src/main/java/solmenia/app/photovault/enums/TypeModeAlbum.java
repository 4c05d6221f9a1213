package solmenia.app.photovault.enums;

/** What a tap, swipe or menu choice on an album row asks for. */
public enum TypeModeAlbum {
    /**
     * Lowercase constants: name() and valueOf() use exactly these spellings.
     */
    select,
    rename,
    delete
}
