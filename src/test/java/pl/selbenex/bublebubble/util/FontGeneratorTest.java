/*
 * Deletes the local generated-fonts folder and builds AssetFonts, which must make FontGenerator
 * write the .fnt and image files. It then builds AssetFonts again and checks that the files were
 * reused: a last-modified time set to 1000 survives the second build, and the big font's line
 * height is unchanged.
 */
package pl.selbenex.bublebubble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.selbenex.bublebubble.Headless;
import pl.selbenex.bublebubble.game.Assets;

public class FontGeneratorTest {

    @BeforeClass
    public static void startGdx() {
        Headless.start();
    }

    @Test
    public void fontsAreGeneratedOnceThenLoadedFromTheCache() {
        Gdx.files.local("generated-fonts").deleteDirectory();

        Assets.AssetFonts fonts = Assets.instance.new AssetFonts();
        assertTrue(FontGenerator.getFontFile("font-small.fnt").exists());
        assertTrue(FontGenerator.getFontImageFile("font-big").exists());
        assertNotNull(fonts.fontBig.getData().getGlyph('A'));
        assertTrue(fonts.fontBig.getLineHeight() > fonts.fontSmall.getLineHeight());

        // Stamping a known modification time lets the test tell whether the second construction
        // rewrote the file.
        FontGenerator.getFontFile("font-big.fnt").file().setLastModified(1000);
        Assets.AssetFonts cached = Assets.instance.new AssetFonts();
        assertEquals(1000, FontGenerator.getFontFile("font-big.fnt").lastModified());
        assertEquals(fonts.fontBig.getLineHeight(), cached.fontBig.getLineHeight(), 0.001f);
    }
}
