package solmenia.app.photovault.enums;

/** What a tap or swipe on a note row asks for. */
public enum TypeModeNotes {
    /**
     * Lowercase constants: name() and valueOf() use exactly these spellings.
     */
    select,
    delete
}
