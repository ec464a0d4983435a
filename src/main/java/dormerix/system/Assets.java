/*
 * Loads the menu images from fixed resource paths into static fields, then derives the box that
 * menus lay their entries in from the screen size and the ok button's height. load() reads
 * Engine.screenWidth and screenHeight at the time of the call, and it must run before any Menu is
 * built, since a Menu copies menuLeft to menuHeight into its own fields when constructed.
 */
package dormerix.system;

import dormerix.core.Engine;
import dormerix.graphics.Bitmap;
import dormerix.graphics.ImageLoader;

/**
 * The menus' images and the box that the menus' entries fill.
 */
public final class Assets
{
	public static Bitmap tileImage;
	/**
	 * Nine panel pieces, filled by the loop in load() from panel_0 to panel_8.
	 */
	public static Bitmap[] tileImages = new Bitmap[ 9 ];
	public static Bitmap dialogLeftUp, dialogLeftDown, dialogRightUp, dialogRightDown, centerUp, centerDown;
	public static Bitmap headerImage, prevArrowImage, nextArrowImage, prevUp, prevDown, nextUp, nextDown;
	public static Bitmap starFilled, starEmpty;
	/**
	 * Index 0 holds the locked image and index 1 the unlocked one.
	 */
	public static Bitmap[] achievementImages = new Bitmap[ 2 ];
	public static Bitmap snowboardImage, skiingImage, skijumpImage;

	public static int menuLeft, menuTop, menuWidth, menuHeight;

	public static void load()
	{
		tileImage = ImageLoader.load( "/menu/tile.png" );
		for( int i = 0; i < tileImages.length; i++ )
			tileImages[ i ] = ImageLoader.load( "/menu/panel_" + i + ".png" );

		dialogLeftUp = ImageLoader.load( "/menu/ok.png" );
		dialogLeftDown = ImageLoader.load( "/menu/ok_down.png" );
		dialogRightUp = ImageLoader.load( "/menu/back.png" );
		dialogRightDown = ImageLoader.load( "/menu/back_down.png" );
		centerUp = ImageLoader.load( "/menu/center.png" );
		centerDown = ImageLoader.load( "/menu/center_down.png" );

		headerImage = ImageLoader.load( "/menu/header.png" );
		prevArrowImage = ImageLoader.load( "/menu/arrow_left.png" );
		nextArrowImage = ImageLoader.load( "/menu/arrow_right.png" );
		prevUp = ImageLoader.load( "/menu/prev.png" );
		prevDown = ImageLoader.load( "/menu/prev_down.png" );
		nextUp = ImageLoader.load( "/menu/next.png" );
		nextDown = ImageLoader.load( "/menu/next_down.png" );

		starFilled = ImageLoader.load( "/menu/star.png" );
		starEmpty = ImageLoader.load( "/menu/star_empty.png" );
		achievementImages[ 0 ] = ImageLoader.load( "/menu/achievement_locked.png" );
		achievementImages[ 1 ] = ImageLoader.load( "/menu/achievement.png" );

		snowboardImage = ImageLoader.load( "/menu/snowboard.png" );
		skiingImage = ImageLoader.load( "/menu/skiing.png" );
		skijumpImage = ImageLoader.load( "/menu/skijump.png" );

		// Example: a 240 by 320 screen gives menuLeft 30, menuTop 64 and menuWidth 240 - 60 = 180.
		menuLeft = Engine.screenWidth / 8;
		menuTop = Engine.screenHeight / 5;
		menuWidth = Engine.screenWidth - 2 * menuLeft;
		// Leaves two button heights free below the box, measured on the ok image loaded above, so
		// that image must be loaded first; with a 20-pixel button, 320 - 64 - 40 = 216.
		menuHeight = Engine.screenHeight - menuTop - 2 * dialogLeftUp.height();
	}
}
