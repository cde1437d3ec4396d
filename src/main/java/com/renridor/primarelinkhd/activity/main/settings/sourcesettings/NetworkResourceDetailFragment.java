/*
 * Shows the detail screen for one network resource, identified by the uuid and name given to
 * newInstance. onCreate reads those arguments, onAttach binds the host activity as the listener,
 * and onCreateView builds the action bar and the name, rename and remove rows. Removal goes
 * through a confirmation dialog. Its continue button passes the uuid to the host, closes the
 * dialog and steps back one screen. The action bar title joins the current playback's scene master
 * name with the settings label.
 */
package com.renridor.primarelinkhd.activity.main.settings.sourcesettings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;

public class NetworkResourceDetailFragment extends SettingBaseFragment{

    // the fragment initialization parameters
    private static final String ARG_UUID = "uuid";
    /**
     * Bundle keys: newInstance writes under them and onCreate reads under them, so both sides must
     * keep using these constants.
     */
    private static final String ARG_NAME = "name";

    /**
     * Both stay null when no arguments were set, for example when the no-argument constructor is
     * called directly instead of newInstance.
     */
    private String uuid;
    private String name;

    View renameView;
    TextView removeText;

    ImageButton btnBack;
    TextView txtActionBarTitle;

    TextView resourceName;
    ImageButton resourceIcon;

    /**
     * Set to the host activity in onAttach; the remove dialog reports through it.
     */
    OnFragmentInteractionListener mListener;

    /**
     * Android re-creates fragments through this empty constructor, and arguments set by
     * newInstance are restored with it.
     */
    public NetworkResourceDetailFragment() {}

    /**
     * Passes uuid and name through setArguments rather than fields, so they survive when the
     * system re-creates the fragment.
     */
    public static NetworkResourceDetailFragment newInstance(String uuid, String name) {
        Bundle args = new Bundle();
        args.putString(ARG_UUID, uuid);
        args.putString(ARG_NAME, name);
        NetworkResourceDetailFragment fragment = new NetworkResourceDetailFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get parameters
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_UUID);
            name = getArguments().getString(ARG_NAME);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host does not implement the listener, rather
            // than later when removal is confirmed.
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_library_detail, null);
        // Init action bar view
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        resourceName = view.findViewById(R.id.resource_title);
        resourceName.setText(name);
        resourceIcon = view.findViewById(R.id.resource_icon);

        // Rename view
        renameView = view.findViewById(R.id.rename_view);
        renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Remove view
        removeText = view.findViewById(R.id.remove_resource_txt);
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveDialog();
            }
        });

        // Runs only after txtActionBarTitle has been looked up, because updateView writes into it.
        updateView();

        return view;
    }

    /**
     * Remove network resource
     */
    private void showRemoveDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).create();
        LayoutInflater dialogInflater = getActivity().getLayoutInflater();

        LinearLayout dialogView = (LinearLayout) dialogInflater.inflate(R.layout.dialog_remove_resource, null);
        dialog.setView(dialogView);

        TextView txtDesc = dialogView.findViewById(R.id.txt_desc);
        // The resource name is the format argument of the remove_resource_describe string.
        txtDesc.setText(getString(R.string.remove_resource_describe, name));

        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnContinue = dialogView.findViewById(R.id.btn_continue);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is told about the removal first, then the dialog closes and this screen
                // is popped.
                mListener.onNetworkResourceRemove(uuid);
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });

        dialog.show();
    }

    private void updateView() {
        // The two strings are joined with no separator added here, so any space between master
        // name and label must come from the label string.
        String title = PlaybackManager.INSTANCE.currentPlayback.ddmsScene().master.name + getString(R.string.label_settings);
        txtActionBarTitle.setText(title);
    }

    public interface OnFragmentInteractionListener {
        void onNetworkResourceRemove(String uuid);
    }
}
