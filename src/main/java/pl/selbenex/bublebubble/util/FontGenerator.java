package pl.selbenex.bublebubble.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.tools.bmfont.BitmapFontWriter;

/**
 * Renders TrueType fonts into bitmap fonts once and keeps them in local storage, so later starts
 * only load the cached .fnt files and their page images.
 */
public class FontGenerator {

    private static final String FONTS_DIR = "generated-fonts/";

    /**
     * Writes fontName.fnt and its single page image fontName.png, rendered from ttfFile at
     * fontSize pixels on one page of pageWidth x pageHeight.
     */
    public static void generateFontWriteFiles(String fontName, FileHandle ttfFile, int fontSize, int pageWidth, int pageHeight) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(ttfFile);
        PixmapPacker packer = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 2, false);

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        parameter.packer = packer;
        FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(parameter);

        BitmapFontWriter.FontInfo info = new BitmapFontWriter.FontInfo(fontName, fontSize);
        String[] pageRefs = BitmapFontWriter.writePixmaps(packer.getPages(), Gdx.files.local(FONTS_DIR), fontName);
        BitmapFontWriter.writeFont(fontData, pageRefs, getFontFile(fontName + ".fnt"), info, pageWidth, pageHeight);

        packer.dispose();
        generator.dispose();
    }

    public static FileHandle getFontFile(String fileName) {
        return Gdx.files.local(FONTS_DIR + fileName);
    }

    /**
     * The page image of a generated font; the name is given without its extension.
     */
    public static FileHandle getFontImageFile(String fontName) {
        return getFontFile(fontName + ".png");
    }
}
