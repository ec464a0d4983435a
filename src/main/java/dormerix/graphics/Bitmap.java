package dormerix.graphics;

import javax.microedition.lcdui.Image;

/**
 * An image; one that holds several frames side by side shows one of them at a time.
 */
public final class Bitmap
{
	public Image image;
	/**
	 * Package-visible so that Draw can pick the frame's source x.
	 */
	int frame = 0;
	private int frames;

	public Bitmap( Image image, int frames )
	{
		this.image = image;
		this.frames = frames;
	}

	public int width()
	{
		// The frames have equal widths; for example, 96 px across 3 frames gives 32 each.
		return image.getWidth() / frames;
	}

	public int height()
	{
		return image.getHeight();
	}

	/** Steps to the next frame. */
	public void update()
	{
		frame = ( frame + 1 ) % frames;
	}

	public void setVariant( int variant )
	{
		// Variants wrap around; frames must be above 0 here and in width().
		frame = variant % frames;
	}
}
