// Stand-in for ChooserDialog of the obsez android-file-chooser library, which no registry here serves.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A list of a folder's sub-folders and of its files with the given extensions. Tapping a folder
 * (or "..") opens it; tapping a file hands its path to the chosen listener.
 */
public class ChooserDialog {
    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private File folder;
    private boolean dirOnly, allowHidden;
    private List<String> extensions = new ArrayList<>();
    private int titleRes, cancelRes;
    private Result result;

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withStartFile(String path) {
        folder = new File(path);
        return this;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        for (String suffix : suffixes) extensions.add(suffix.toLowerCase(Locale.ROOT));
        return this;
    }

    /** The second id names a choose button, which picking a file by a tap does without. */
    public ChooserDialog withResources(int titleRes, int chooseRes, int cancelRes) {
        this.titleRes = titleRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        return this;
    }

    public void show() {
        final List<File> entries = new ArrayList<>();
        List<File> matching = new ArrayList<>();
        if (folder.getParentFile() != null) entries.add(folder.getParentFile());
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (file.isHidden() && !allowHidden) continue;
                if (file.isDirectory()) entries.add(file);
                else if (!dirOnly && extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)))
                    matching.add(file);
            }
        }
        entries.addAll(matching);
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            File entry = entries.get(i);
            names[i] = entry.equals(folder.getParentFile()) ? ".." : entry.isDirectory() ? entry.getName() + "/" : entry.getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(titleRes) + ": " + folder.getPath())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File picked = entries.get(which);
                        // With dirOnly set, only folders and ".." are listed, and a tap always
                        // opens one, so in this stub the listener is never reached. The library
                        // instead lets the user pick the current folder with its choose button.
                        if (picked.isDirectory()) {
                            folder = picked;
                            show();
                        } else if (result != null) {
                            result.onChoosePath(picked.getAbsolutePath(), picked);
                        }
                    }
                })
                .setNegativeButton(cancelRes, null)
                .show();
    }
}
