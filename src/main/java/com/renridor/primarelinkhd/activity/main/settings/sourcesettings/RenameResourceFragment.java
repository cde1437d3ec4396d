/*
 * Lets the user edit the title of one SettingNASItem. The item is supplied from outside before the
 * view is built, and is saved to and rebuilt from the instance state under the keys "title" and
 * "uuid". onCreateView shows the title in the action bar and in an edit field. Pressing the
 * keyboard's done action trims the text and writes it into the item and the action bar, and losing
 * focus hides the soft keyboard.
 */
package com.renridor.primarelinkhd.activity.main.settings.sourcesettings;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.activity.main.settings.SettingNASItem;

/**
 * Rename network resource view
 */
public class RenameResourceFragment extends SettingBaseFragment {
    /**
     * Must be assigned before onCreateView runs, because both the title and the edit field read it
     * there. newInstance does not set it; a re-created fragment gets it back from its saved state.
     */
    SettingNASItem item;

    ImageButton btnBack;
    TextView txtActionBarTitle;

    ImageButton resourceIcon;
    EditText editResourceName;

    /**
     * The arguments bundle stays empty; the item travels only through the field and the saved
     * state.
     */
    public static RenameResourceFragment newInstance() {
        Bundle args = new Bundle();
        RenameResourceFragment fragment = new RenameResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the item only when the fragment is re-created; on a first creation the field
        // set by the caller is kept.
        if (savedInstanceState != null) {
            item = new SettingNASItem(savedInstanceState.getString("title"), savedInstanceState.getString("uuid"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads when rebuilding the item.
        outState.putString("title", item.getTitle());
        outState.putString("uuid", item.uuid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the container without attaching, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_rename_resource, container, false);

        // Init action bar view
        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(item.getTitle());
        resourceIcon = view.findViewById(R.id.action_icon);
        // Resource name view
        editResourceName = view.findViewById(R.id.edit_resource_name);
        // Starts the edit field from the current title, so a rename that is not confirmed leaves
        // the item unchanged.
        editResourceName.setText(item.getTitle());
        // Set cursor to the last position
        editResourceName.setSelection(editResourceName.getText().length());
        // Close keyboard when focus changed
        editResourceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is false when the field loses focus, and the keyboard is then hidden using the
                // field's window token.
                if (!b) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        // Listener of enter key
        editResourceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // i is the IME action id; only IME_ACTION_DONE is handled, and other actions fall
                // through with nothing changed.
                switch (i) {
                    case EditorInfo.IME_ACTION_DONE:
                        // Clearing focus first triggers the focus listener above, which hides the
                        // keyboard.
                        editResourceName.clearFocus();
                        // Trimmed, so "  Den " becomes "Den"; an all-blank entry becomes an empty
                        // title.
                        String name = textView.getText().toString().trim();

                        // Set name
                        item.setTitle(name);
                        txtActionBarTitle.setText(name);
                        // Returning false leaves the action unconsumed, so the default handling
                        // for it still runs.
                        return false;
                    default:
                        break;
                }
                return false;
            }
        });
        // Called last, once every view field has been assigned.
        updateView();

        return view;
    }

    public void updateView() {

    }
}
