package com.peldanix.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.GroupsFragment;

import java.lang.reflect.Field;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertTrue;

/** What the group tests share: the groups screen opened from the menu, lists laid out, suggestions tapped. */
public abstract class GroupBaseTest extends AppTest {

    protected GroupsFragment groups(HomeActivity home) {
        home.menuItemClick(4);
        advance(100);
        assertTrue(screen(home) instanceof GroupsFragment);
        return (GroupsFragment) screen(home);
    }

    /** Waits until the list shows {@code count} rows and returns it laid out. */
    protected RecyclerView list(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        waitFor(() -> rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    protected View row(RecyclerView rv, int i) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for the screen of the given class to show in the home container. */
    protected <T> T opened(HomeActivity home, Class<T> type) {
        waitFor(() -> type.isInstance(screen(home)) && screen(home).getView() != null);
        advance(10);
        return type.cast(screen(home));
    }

    /** Types into an autocomplete field and taps its i-th suggestion in the drop-down. */
    protected void pick(AutoCompleteTextView field, String typed, int i) throws Exception {
        field.setText(typed);
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > i);
        field.showDropDown();
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        assertTrue(((ListPopupWindow) popup.get(field)).performItemClick(i));
    }
}
