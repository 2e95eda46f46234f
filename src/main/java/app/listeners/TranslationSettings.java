package app.listeners;

/**
 * Plain settings holder; the getters supply defaults when backgroundImage or fontFile is null.
 */
public final class TranslationSettings {

    public String getBackgroundImage() {
        return this.backgroundImage == null ? "brana1" : this.backgroundImage;
    }

    public String getFontFile() {
        return this.fontFile == null ? "Abyssinica (አቢሲኒካ).ttf" : this.fontFile;
    }

    public float textSize;
    public String backgroundImage;
    public int textColor;
    public int typefaceStyle;
    public String fontFile;
}
