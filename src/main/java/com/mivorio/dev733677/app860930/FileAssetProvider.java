package com.mivorio.dev733677.app860930;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that gives access to files in the APK assets directory.
 */
public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate and read by query and both open methods, so none of them may run before
     * onCreate.
     */
    private AssetManager assets;

    /**
     * Formats the application's unable_to_open_file string with the URI, giving the message for
     * every FileNotFoundException thrown below.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,uri);
    }

    @Override
    public boolean onCreate()
    {
        // acquire our own asset manager
        assets=getContext().getAssets();

        return(true);
    }

    /**
     * Answers image/jpeg for any URI without checking that the asset exists; query reuses this
     * value for its MIME type column.
     */
    @Override
    public String getType(Uri uri)
    {
        // assume all assets are JPEG files here
        return("image/jpeg");
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder)
    {
        // Report the asset's size when it can be read, otherwise leave the size column out

        String assetFileName=uri.getPath().substring(1);    // remove leading slash
        // Zero means "size unknown": it stays zero when openFd throws, and also when the asset
        // really is empty, and either way the SIZE column is left out below.
        long size=0L;
        AssetFileDescriptor aFD;

        if (assetFileName != null)
        {
            try
            {
                aFD=assets.openFd(assetFileName);

                if (aFD != null)
                {
                    size=aFD.getLength();

                    try
                    {
                        // Only the length is needed, so the descriptor is closed at once; a
                        // failure to close is ignored because the size has already been read.
                        aFD.close();
                    }
					catch (IOException ignore)
                    {
                    }
                }
            }
			catch (IOException e)
            {
            }
        }

        String[] cols=size==0 ?
                new String[]{OpenableColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA};
        MatrixCursor cursor=new MatrixCursor(cols);

        cursor.addRow(size==0 ?
                new Object[]{uri.getLastPathSegment(),
                        getType(uri),
                        uri.getLastPathSegment()}:
                new Object[]{uri.getLastPathSegment(),
                        size,
                        getType(uri),
                        uri.getLastPathSegment()});

        return(cursor);
    }

    /**
     * The mode is not consulted, so every mode gets the same asset descriptor.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        String assetFileName=uri.getPath().substring(1);    // remove leading slash
        if (assetFileName == null)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        try
        {
            // A missing or unopenable asset makes openFd throw IOException, which is rethrown as
            // FileNotFoundException, the checked exception this override may declare.
            return assets.openFd(assetFileName);
        }
		catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    /**
     * Same lookup as openAssetFile: mimeTypeFilter and opts are not consulted, so any requested
     * type receives the raw asset.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts)
            throws FileNotFoundException
    {
        String assetFileName=uri.getPath().substring(1);    // remove leading slash

        if (assetFileName == null)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }

        try
        {
            return assets.openFd(assetFileName);
        }
		catch (IOException e)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    /**
     * Returns null rather than a descriptor, so asset data is reached through the two
     * asset-descriptor methods above.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;  // Cannot insert in assets
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0; // Cannot delete from assets
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs)
    {
        return 0; // Cannot update the assets
    }
}
