package dormerix.ui;

import dormerix.core.Engine;
import dormerix.core.Game;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.graphics.Bitmap;
import dormerix.graphics.Draw;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen over the game: its items, its two soft-key buttons and what keys and taps do to it.
 * The left soft key and its button confirm, the right ones cancel, fire goes "back" to confirming.
 */
public class Screen
{
	/**
	 * Only one screen is current. show() replaces it, and no stack is kept.
	 */
	private static Screen current = null;

	// the confirm button, that holds the focus of a screen
	public static int focusItemId = 1;
	/**
	 * Ids 1 and 2 never clash with menu entries, which start at 1000.
	 */
	public static final int CANCEL_ID = 2;

	public boolean done = false;
	public boolean hasFrame = false;
	public int width = Engine.screenWidth;

	protected Vector items = new Vector();
	private MenuItem pointerItem = null;
	// where a drag of the pointer began, -1 when none
	private int dragY = -1;

	public static void show( Screen screen )
	{
		current = screen;
	}

	public static Screen current()
	{
		return current;
	}

	public void addItem( MenuItem item )
	{
		items.addElement( item );
	}

	public MenuItem findItem( int id )
	{
		for( int i = 0; i < items.size(); i++ )
		{
			MenuItem item = (MenuItem) items.elementAt( i );
			if( item.id == id )
				return item;
		}
		return null;
	}

	/** The confirm button at the bottom left, the cancel button at the bottom right (centred when alone). */
	public void setButtons( Bitmap leftUp, Bitmap leftDown, Bitmap rightUp, Bitmap rightDown )
	{
		int h = Engine.screenHeight;

		if( leftUp != null )
			addItem( new Button( 0, h - leftUp.height(), leftUp, leftDown, focusItemId ) );

		if( rightUp != null )
			addItem( new Button( leftUp == null ? ( width - rightUp.width() ) / 2 : width - rightUp.width(), h - rightUp.height(), rightUp, rightDown, CANCEL_ID ) );
	}

	/** Draws the background. */
	public void onPause()
	{
		Draw.setColor( 0x9CC8E8 );
		Draw.fillRect( 0, 0, Engine.screenWidth, Engine.screenHeight );
	}

	public void render()
	{
	}

	public void drawItems()
	{
		// The frame is a bar across the soft-key row, placed from the confirm button or else the
		// cancel one.
		if( hasFrame )
		{
			MenuItem button = findItem( focusItemId );
			if( button == null )
				button = findItem( CANCEL_ID );
			if( button != null )
			{
				Draw.setColor( 0x203060 );
				Draw.fillRect( 0, button.y, Engine.screenWidth, button.h );
			}
		}

		for( int i = 0; i < items.size(); i++ )
			( (MenuItem) items.elementAt( i ) ).draw();
	}

	public void advance( int delta )
	{
	}

	public boolean onConfirm()
	{
		return false;
	}

	public boolean onCancel()
	{
		return false;
	}

	/** Fire. */
	public boolean onBack()
	{
		// Fire confirms unless a screen overrides this.
		return onConfirm();
	}

	/** The clear key. */
	public boolean onBackKey()
	{
		return false;
	}

	public boolean handleBack()
	{
		return onCancel();
	}

	public boolean onKey( KeyEvent event )
	{
		return false;
	}

	public boolean onPointer( PointerEvent event )
	{
		return false;
	}

	/** An item is pressed (true), or released and so chosen (false). */
	public boolean handleButton( int id, boolean pressed )
	{
		// A press only marks the item; the release chooses it.
		if( pressed )
			return false;
		if( id == focusItemId )
			return onConfirm();
		if( id == CANCEL_ID )
			return onCancel();
		return false;
	}

	/** Up and down. */
	public void scroll( int direction )
	{
	}

	public boolean pressLeft()
	{
		return pressDirection( -1 );
	}

	public boolean pressRight()
	{
		return pressDirection( 1 );
	}

	private boolean pressDirection( int direction )
	{
		for( int i = 0; i < items.size(); i++ )
		{
			Object item = items.elementAt( i );
			// The first Button with that direction is pressed, and it is chosen when the key is
			// let go.
			if( item instanceof Button && ( (Button) item ).direction == direction )
			{
				( (Button) item ).setPressed( true );
				return true;
			}
		}
		return false;
	}

	public void clearSelection()
	{
		for( int i = 0; i < items.size(); i++ )
			( (MenuItem) items.elementAt( i ) ).setPressed( false );
	}

	/** The press of the pointer starts no drag. */
	public void cancelPointer()
	{
		dragY = -1;
	}

	private boolean choose( MenuItem item )
	{
		// A button with an owner reports to that screen, not to this one.
		Screen target = item instanceof Button && ( (Button) item ).owner != null ? ( (Button) item ).owner : this;
		return target.handleButton( item.id, false );
	}

	public final void keyEvent( KeyEvent event )
	{
		// The screen's own onKey goes first. A consumed press stops here, but releases always
		// pass, so pressed arrow buttons still get chosen.
		if( onKey( event ) || event.pressed && event.consumed )
			return;

		if( !event.pressed )
		{
			// the arrow buttons that the key pressed are chosen when it is let go
			for( int i = 0; i < items.size(); i++ )
			{
				MenuItem item = (MenuItem) items.elementAt( i );
				if( item.pressed )
				{
					item.setPressed( false );
					choose( item );
					return;
				}
			}
			return;
		}

		MenuItem confirm = findItem( focusItemId );

		// A disabled confirm button blocks both the left soft key and fire.
		if( event.code == Game.SOFT_LEFT && ( confirm == null || confirm.enabled ) )
			onConfirm();
		else if( event.code == Game.SOFT_RIGHT )
			onCancel();
		else if( event.code == Game.CLEAR )
			onBackKey();
		else if( event.action == Canvas.UP || event.action == Canvas.DOWN )
			scroll( event.action == Canvas.UP ? -1 : 1 );
		else if( event.action == Canvas.LEFT )
			pressLeft();
		else if( event.action == Canvas.RIGHT )
			pressRight();
		else if( event.action == Canvas.FIRE && ( confirm == null || confirm.enabled ) )
			onBack();
	}

	public final void pointerEvent( PointerEvent event )
	{
		if( onPointer( event ) )
			return;

		// Action 0 is the press. Any other action is treated as the release.
		if( event.action == 0 )
		{
			pointerItem = null;
			dragY = event.y;
			// Searched from the last added item, so the item drawn on top wins.
			for( int i = items.size() - 1; i >= 0; i-- )
			{
				MenuItem item = (MenuItem) items.elementAt( i );
				if( item.contains( event.x, event.y ) )
				{
					pointerItem = item;
					item.setPressed( true );
					// The press always goes to this screen's handleButton, even for an owned
					// button. Only the choice goes to the owner.
					handleButton( item.id, true );
					return;
				}
			}
		}
		else
		{
			MenuItem item = pointerItem;
			pointerItem = null;
			clearSelection();

			// A release on the pressed item chooses it. Otherwise a drag longer than a line
			// scrolls, and dragging up scrolls down.
			if( item != null && item.contains( event.x, event.y ) )
				choose( item );
			else if( dragY >= 0 && Math.abs( event.y - dragY ) > Engine.formatter.getLineHeight() )
				scroll( event.y < dragY ? 1 : -1 );

			// Cleared so that a release without a press neither drags nor scrolls.
			dragY = -1;
		}
	}
}
