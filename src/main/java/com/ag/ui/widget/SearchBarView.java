/*
 * Wraps an inflated search bar layout that holds a title, a text field, a clear button and a
 * search button. The clear button empties the field and hides the keyboard here. Clicks on the
 * search button are passed to the OnButtonClickListener. getContent returns the typed text.
 */
package com.ag.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsaro.app.parent.R;

import unnamed.IntentUtils;

public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;

    private EditText inputField;

    private ImageButton clearButton;

    private ImageButton searchButton;

    private InputMethodManager inputMethodManager;

    public interface OnButtonClickListener {
        public void onButtonClick(View view);
    }

    /**
     * May be null, in which case search button clicks are ignored.
     */
    private OnButtonClickListener listener;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SearchBarView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout is inflated without a parent and then added filling this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.z_widget_search_bar, null);
        titleView=((TextView)  rootView.findViewById(R.id.text));
        inputField = ((EditText) rootView.findViewById(R.id.editText));
        clearButton = ((ImageButton)  rootView.findViewById(R.id.deleteBtn));
        searchButton = ((ImageButton)  rootView.findViewById(R.id.searchBtn));
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clear button is handled locally and never reaches the listener.
        if (view.getId() == R.id.deleteBtn) {
            inputField.setText("");
            hideKeyboard();
        } else if (listener != null) {
            listener.onButtonClick(view);
        }
    }

    public String getContent() {
        // Returns an empty string rather than null when the field was not found.
        String result = "";
        if (inputField != null) {
            result = inputField.getText().toString();
        }
        return result;
    }

    public void setTipText(int strRes) {
        if (titleView != null) {
            // The title is made visible on every call, so a hidden title appears once a tip is
            // set.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(strRes);
        }
    }

    /**
     * Both keyboard helpers act on the text field, which must hold focus for the keyboard to
     * target it.
     */
    public void hideKeyboard() {
        IntentUtils.hideKeyboard(getContext(), inputField);
    }

    public void showKeyboard(){
        IntentUtils.showSoftInput(getContext(), inputField);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
