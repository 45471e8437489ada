/*
 * Inflates the birthday dialog layout and wires its close icon to dismiss the dialog. Nothing else
 * is configured, so DialogFragment's default window and cancel behaviour apply.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.peldanix.R;

/**
 * The birthday greeting shown for a "happy_birthday" notification. The close icon dismisses it.
 */
public class BirthdayDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_birthday, container, false);
        view.findViewById(R.id.closeBirthdayIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing removes the fragment together with its dialog.
                dismiss();
            }
        });
        return view;
    }
}
