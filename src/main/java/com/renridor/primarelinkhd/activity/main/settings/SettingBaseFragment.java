/*
 * Base for settings screens. It gives subclasses the node selected in PlaybackManager, the current
 * device from DeviceManager and the application object. It also has an empty hook for tunnel
 * messages.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

public class SettingBaseFragment extends Fragment {
    private static final String TAG = SettingBaseFragment.class.getSimpleName();
    protected PrimareLinkHdApplication app;

    protected DdmsNode getNode() {
        return PlaybackManager.INSTANCE.getSelectedNode();
    }

    protected Device getDevice() {
        return DeviceManager.INSTANCE.getCurrentDevice();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // app is set only here, so it is null until onCreateView runs; a subclass that overrides
        // this method must call super to get it.
        app = (PrimareLinkHdApplication) getActivity().getApplication();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Does nothing here; subclasses override it to react to a tunnel message.
     */
    public void onTunnelMessageEvent(final TunnelMessageEvent messageEvent) {

    }
}
