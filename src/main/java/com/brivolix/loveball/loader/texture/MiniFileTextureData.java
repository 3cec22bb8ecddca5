/*
 * Supplies a Texture with pixels redrawn at a reduced size, while reporting the unreduced
 * dimensions. The image comes either from a preloaded Pixmap, rescaled in the constructor, or from
 * the file, rescaled in prepare. ensurePot redraws it by the scale factor into a new RGBA4444
 * Pixmap, and getWidth and getHeight divide the stored size back by scale. prepare must run before
 * consumePixmap, which hands the pixmap over once and clears it. A later prepare therefore reads
 * the file again.
 */
package com.brivolix.loveball.loader.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class MiniFileTextureData implements TextureData {

    /**
     * Static, so it applies to every instance. It only takes effect when Gdx.gl20 is null.
     */
    public static boolean copyToPOT = false;
    /**
     * Size of the held, already scaled pixmap, not the size reported to callers.
     */
    int width = 0;
    int height = 0;
    Pixmap.Format format;
    Pixmap pixmap;
    boolean useMipMaps;
    boolean isPrepared = false;
    final FileHandle file;
    final float scale;

    public MiniFileTextureData (FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps,
                                float scale) {
        this.file = file;
        this.pixmap = preloadedPixmap;
        this.format = format;
        this.useMipMaps = useMipMaps;
        this.scale = scale;

        // The preloaded pixmap is replaced by a scaled copy, and ensurePot disposes the original.
        if (this.pixmap != null) {
            pixmap = ensurePot(pixmap);
            width = pixmap.getWidth();
            height = pixmap.getHeight();
            if (format == null) this.format = pixmap.getFormat();
        }
    }

    @Override
    public boolean isPrepared () {
        return isPrepared;
    }

    @Override
    public void prepare () {
        if (isPrepared) throw new GdxRuntimeException("Already prepared");
        if (pixmap == null) {
            // Files with the cim extension are read as-is and do not pass through ensurePot.
            if (file.extension().equals("cim"))
                pixmap = PixmapIO.readCIM(file);
            else
                pixmap = ensurePot(new Pixmap(file));
            width = pixmap.getWidth();
            height = pixmap.getHeight();
            if (format == null) format = pixmap.getFormat();
        }
        isPrepared = true;
    }

    /**
     * Redraws the pixmap at scale into a new RGBA4444 pixmap and disposes the input, so the caller
     * must not use it afterwards. Example: 300x200 at scale 0.5 gives 150x100. With copyToPOT and
     * no GL20, each side is raised to a power of two, giving 256x128.
     */
    private Pixmap ensurePot(Pixmap pixmap){
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int width2 = Math.round(width * scale);
        int height2 = Math.round(height * scale);
        if( Gdx.gl20 == null && copyToPOT){
            width2 = MathUtils.nextPowerOfTwo(width2);
            height2 = MathUtils.nextPowerOfTwo(height2);
        }
        Pixmap scaledPixmap = new Pixmap(width2, height2, Pixmap.Format.RGBA4444);
        // Blending is off, so source pixels, alpha included, are copied rather than mixed with the
        // empty target.
        scaledPixmap.setBlending(Pixmap.Blending.None);
        scaledPixmap.drawPixmap(pixmap, 0, 0, width, height, 0, 0, width2, height2);
        pixmap.dispose();
        return scaledPixmap;
    }

    @Override
    public Pixmap consumePixmap () {
        if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
        // Hands ownership of the pixmap to the caller and resets the prepared state, so the next
        // use must call prepare again.
        isPrepared = false;
        Pixmap pixmap = this.pixmap;
        this.pixmap = null;
        return pixmap;
    }

    @Override
    public boolean disposePixmap () {
        // Tells the Texture to dispose the consumed pixmap after uploading it.
        return true;
    }

    @Override
    public void consumeCustomData (int target) {
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    @Override
    public int getWidth () {
        // Maps the stored size back to the unscaled size. Example: a stored width of 150 at scale
        // 0.5 reports 300.
        return MathUtils.round(width / scale);
    }

    @Override
    public int getHeight () {
        return MathUtils.round(height / scale);
    }

    @Override
    public Pixmap.Format getFormat () {
        return format;
    }

    @Override
    public boolean useMipMaps () {
        return useMipMaps;
    }

    @Override
    public boolean isManaged () {
        return true;
    }

    public FileHandle getFileHandle () {
        return file;
    }

    @Override
    public TextureDataType getType () {
        return TextureDataType.Pixmap;
    }
}
