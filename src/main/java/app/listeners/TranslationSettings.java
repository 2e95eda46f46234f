package app.listeners;

/**
 * Plain settings holder; the getters supply defaults when translation or fontFile is null.
 */
public final class TranslationSettings {

    public String getTranslation() {
        return this.translation == null ? "brana1" : this.translation;
    }

    public String getFontFile() {
        return this.fontFile == null ? "Abyssinica (አቢሲኒካ).ttf" : this.fontFile;
    }

    public float textSize;
    public String translation;
    public int textAlignment;
    public int typefaceStyle;
    public String fontFile;
}
