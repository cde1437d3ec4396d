/*
 * Binds the seven view fields of AlbumHeaderAdapterDelegate.ViewHolder to views in the inflated
 * row, and later clears them. Each lookup uses Utils.findRequiredViewAsType, which throws if the
 * id is missing or the view has a different type, and names the quoted field in its message.
 * unbind may run only once.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

public class AlbumHeaderAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private AlbumHeaderAdapterDelegate.ViewHolder target;

    @UiThread
    public AlbumHeaderAdapterDelegate$ViewHolder_ViewBinding(AlbumHeaderAdapterDelegate.ViewHolder target, View source) {
        this.target = target;

        target.layoutAlbumHeader = Utils.findRequiredViewAsType(source, R.id.layoutAlbumHeader, "field 'layoutAlbumHeader'", ViewGroup.class);
        target.imgCoverArt = Utils.findRequiredViewAsType(source, R.id.imgCoverArt, "field 'imgCoverArt'", ImageView.class);
        target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", ScrollShowTextView.class);
        target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", ScrollShowTextView.class);
        target.txtTracks = Utils.findRequiredViewAsType(source, R.id.txtTracks, "field 'txtTracks'", ScrollShowTextView.class);
        target.txtTotalDuration = Utils.findRequiredViewAsType(source, R.id.txtTotalDuration, "field 'txtTotalDuration'", TextView.class);
        target.imbAlbumMore = Utils.findRequiredViewAsType(source, R.id.imbAlbumMore, "field 'imbAlbumMore'", ImageButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AlbumHeaderAdapterDelegate.ViewHolder target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes any repeat call fail at the check above.
        this.target = null;

        // Dropping these references lets the holder stop pointing at the row's views.
        target.layoutAlbumHeader = null;
        target.imgCoverArt = null;
        target.txtArtist = null;
        target.txtAlbum = null;
        target.txtTracks = null;
        target.txtTotalDuration = null;
        target.imbAlbumMore = null;
    }
}
