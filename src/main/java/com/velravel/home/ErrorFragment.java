/*
 * Shows a fixed error page in the activity's container. It makes the action bar visible, inflates
 * fragment_error and gives the title and message the two bundled Avenir fonts; it reads no
 * arguments and keeps no state.
 */
package com.velravel.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravel.buyer.R;

/**
 * Plain error page put in the container when a screen's data could not be loaded. It takes no
 * arguments.
 */
public class ErrorFragment extends Fragment {
    private final String tag = ErrorFragment.class.getSimpleName();

    public ErrorFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(tag, "NK FragmentError onCreateView");
        getActivity().getActionBar().show();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_error, container, false);

        // Both fonts are loaded from assets again on every onCreateView.
        Typeface avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir-heavy.ttf");
        Typeface avenirFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/avenir.ttf");
        ((TextView) rootView.findViewById(R.id.error_title)).setTypeface(avenirHeavyFont);
        ((TextView) rootView.findViewById(R.id.error_message)).setTypeface(avenirFont);

        return rootView;
    }
}
