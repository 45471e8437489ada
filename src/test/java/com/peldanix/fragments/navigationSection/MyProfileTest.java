/*
 * Opens the signed-in user's own profile from the side menu and checks the header, the tag, friend
 * and post lists, and where taps lead. openProfile returns the friends list once it has an
 * adapter, which both tests take as the sign that the profile data has arrived. After each
 * navigation the test goes back and settles, so the profile is on top again for the next tap.
 */
package com.peldanix.fragments.navigationSection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.EditProfileFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.MyFriendsFragment;

import org.junit.Test;

import static com.peldanix.fragments.UserProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Menu entry 1: the signed-in user's own profile and its links. */
public class MyProfileTest extends AppTest {

    private RecyclerView openProfile(HomeActivity home) {
        home.menuItemClick(1);
        advance(100);
        RecyclerView friends = screen(home).getView().findViewById(R.id.myFriendsRv);
        // Waits for the adapter rather than a row count, because one test shows friends and the
        // other shows none.
        waitFor(() -> friends.getAdapter() != null);
        return friends;
    }

    @Test
    public void showsProfileAndOpensPostFriendsAndEdit() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView friends = openProfile(home);
        View v = screen(home).getView();
        assertEquals("Anna Berger", text(v, R.id.userNameTv));
        assertEquals(" @Peldanix Retail", text(v, R.id.userCompanyTv));
        // The header values come straight from the seed: two friends, two posts and two selected
        // tags for the first user.
        assertEquals("My Friends(2)", text(v, R.id.myFirendsTv));
        assertEquals("2", text(v, R.id.userPostCountTv));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.mySelectedTagsRv)).getAdapter().getItemCount());
        RecyclerView posts = v.findViewById(R.id.myPostsRv);
        assertEquals(2, posts.getAdapter().getItemCount());

        // Tapping the first post opens its detail screen, which must be told it came from
        // my_profile.
        tap(posts, 0, 0);
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment);
        assertEquals("my_profile", screen(home).getArguments().getString("from"));
        home.onBackPressed();
        advance(100);
        settle();
        // A tap on a friend's image opens the friends list instead of that friend's profile.
        tap(friends, 0, R.id.userImg);
        advance(100);
        assertTrue(screen(home) instanceof MyFriendsFragment);
        settle();
        home.onBackPressed();
        advance(100);
        settle();
        screen(home).getView().findViewById(R.id.editProfileBtn).performClick();
        advance(100);
        assertTrue(screen(home) instanceof EditProfileFragment);
        settle();
    }

    @Test
    public void noFriendsLeadsToContactsAndFabToGroupCreation() throws Exception {
        // Deleting friends row 6 leaves the fifth user with no friends, so the friends list offers
        // the row whose count view leads to contacts.
        backend.db.delete("friends", 6);
        HomeActivity home = startHome("user5@peldanix.test");
        RecyclerView friends = openProfile(home);
        screen(home).getView().findViewById(R.id.createGroupFab).performClick();
        waitFor(() -> screen(home) instanceof AddParticipantFragment);
        home.onBackPressed();
        advance(100);
        settle();
        tap(friends, 0, R.id.moreNumberOfuserTv);
        advance(100);
        assertTrue(screen(home) instanceof MyContactsFragment);
        settle();
    }
}
