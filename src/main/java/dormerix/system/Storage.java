package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record store of one record: read it whole, or write it anew on close().
 */
public final class Storage
{
	private String name;
	private DataInputStream in = null;
	private ByteArrayOutputStream bytes = null;
	private DataOutputStream out = null;

	private Storage( String name )
	{
		this.name = name;
	}

	public static Storage openRead( String name )
	{
		Storage storage = new Storage( name );

		try
		{
			// Passing false means reading never creates the store. A missing store throws, and the
			// exception is caught below, leaving input() null.
			RecordStore store = RecordStore.openRecordStore( name, false );
			if( store.getNumRecords() > 0 )
				storage.in = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
			store.closeRecordStore();
		}
		catch( Exception e )
		{
			// no such store yet: nothing to read
		}

		return storage;
	}

	public static Storage openWrite( String name )
	{
		Storage storage = new Storage( name );
		storage.bytes = new ByteArrayOutputStream();
		storage.out = new DataOutputStream( storage.bytes );
		return storage;
	}

	/** The record, or null when none was stored. */
	public DataInputStream input()
	{
		return in;
	}

	public DataOutputStream output()
	{
		return out;
	}

	/** Stores what was written. */
	public void close()
	{
		// A reader has no output, so closing it stores nothing.
		if( out == null )
			return;

		try
		{
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore( name, true );
			try
			{
				// The first save adds record 1, and later saves overwrite it.
				if( store.getNumRecords() == 0 )
					store.addRecord( data, 0, data.length );
				else
					store.setRecord( 1, data, 0, data.length );
			}
			finally
			{
				// The store is closed even when the write throws, before the failure is logged.
				store.closeRecordStore();
			}
		}
		catch( Exception e )
		{
			// The failure is only logged. The caller is not told.
			dormerix.core.Log.write( 2, "Saving " + name + " failed" );
		}
	}
}
