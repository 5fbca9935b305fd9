/*
 * Holds a table from MediaHttpUploader.UploadState ordinals to case numbers 1 to 5, in the form a
 * switch over that enum can index. Each entry sits in its own try block, so a constant missing
 * from the library at run time is skipped by catching NoSuchFieldError and leaves its slot at 0,
 * while the other states still map.
 */
package app.backup;

import com.google.api.client.googleapis.media.MediaHttpUploader;

public abstract class UploadStateMapHolder
{
    // Maps each upload state's ordinal to its switch case number
    public static final int[] $SwitchMap$com$google$api$client$googleapis$media$MediaHttpUploader$UploadState;

    static
    {
        // Sized by the enum's length at run time, so any state not listed below keeps slot 0.
        int[] states = new int[MediaHttpUploader.UploadState.values().length];
        try
        {
            states[MediaHttpUploader.UploadState.INITIATION_STARTED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            states[MediaHttpUploader.UploadState.INITIATION_COMPLETE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            states[MediaHttpUploader.UploadState.MEDIA_IN_PROGRESS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            states[MediaHttpUploader.UploadState.MEDIA_COMPLETE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            states[MediaHttpUploader.UploadState.NOT_STARTED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$api$client$googleapis$media$MediaHttpUploader$UploadState = states;
    }
}
