package com.welteto.client.ui;

/** Shared parchment/ink palette for the Book UI so book widgets stay mutually consistent. */
public final class BookPalette {
    private BookPalette() {}

    // INK — text
    public static final int INK = 0xFF3B2712;                // primary text
    public static final int INK_SECOND = 0xFF6B4A28;         // muted accent / helper text
    public static final int INK_DISABLED = 0xFFB0A183;       // disabled labels
    // COVER / PAGE
    public static final int COVER = 0xFF5A3418;              // book cover
    public static final int COVER_EDGE = 0xFF34200E;         // inset cover border
    public static final int PAGE = 0xFFF2E4C4;               // interior pages (parchment)
    public static final int PAGE_EDGE = 0xFFD9C39A;          // page border / inset outline
    public static final int DIVIDER = 0xFFC3AC7E;
    public static final int ROW_HOVER = 0x22000000;
    // BAR
    public static final int BAR_TRACK = 0xFFDBC59C;
    public static final int BAR_TRACK_EDGE = 0xFFB39B6E;
    public static final int BAR_FILL = 0xFF6FA544;
    public static final int BAR_FILL_HI = 0xFF8BC25C;
    public static final int BAR_FILL_EDGE = 0xFF406A24;
    public static final int BAR_HANDLE = 0xFF8A5F33;
    // BTN — ink border, parchment face
    public static final int BTN_BORDER = 0xFF6B4A28;
    public static final int BTN_FACE = 0xFFE7D4AC;
    public static final int BTN_FACE_HOVER = 0xFFDBC28C;
    public static final int BTN_FACE_OFF = 0xFFEBE0C6;
    public static final int BTN_HIGHLIGHT = 0xFFF7EDD5;
}
