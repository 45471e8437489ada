/*
 * Shows a loyalty card with its Code 128 barcode and two paged lists, offers and third-party
 * discounts, under three tabs that share one empty-message view. The view is inflated and wired
 * once and then kept; building it also starts the card request and binds each list field to its
 * own adapter. Taps on the tab layouts go through onClick to
 * switchBetweenCardAndOfferCumDiscounts, which records selectedTab and requests a list's page only
 * when that list is empty. Scrolling to the end and swipe-to-refresh request further or first
 * pages through hitOffersAndDiscountApi. Replies come back to onError or to onSuccess, which tells
 * them apart by comparing the call with the three stored call fields, parses them with Gson and
 * fills the lists and views.
 */
package com.peldanix.fragments.navigationSection;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.PojoResponse.ViewCardResponse;
import com.peldanix.R;
import com.peldanix.adapters.OffersAndDiscountAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.EndlessRecyclerViewScrollOptimised;
import com.peldanix.models.OffersAndDiscountResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ViewCardFragment extends BaseFragment implements ApiResponse , View.OnClickListener , SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ImageView barcodeIv , companyLogoIv , giftIv, groupCardIv,discountIv ;
    private TextView cardNumberTv , userNameTv  , emptyTv;
    private LinearLayout emptyView,viewCardLay ,viewDiscountsLay ,viewGiftsLay;
    private ProgressBar progressBar ;
    private ConstraintLayout cardParentLay , offersAndDiscountLay;
    private RecyclerView  offersAndDiscountRv , discountThirdPartyRv ;
    private OffersAndDiscountAdapter offersAndDiscountAdapter , discountThirdPartyAdapter;
    /**
     * Null until onSuccess parses the card reply, and stays null if that request fails;
     * switchBetweenCardAndOfferCumDiscounts checks for this.
     */
    private ViewCardResponse viewCardResponse ;
    /**
     * Each field holds the latest request of its kind. onSuccess picks its branch by comparing the
     * reply's call with these fields by reference, so a new request replaces the one that replies
     * are matched against.
     */
    private Call<JsonObject> getCardDetailsCall ,  getOffersCall , getDiscountsFromThirdPartyCall;
    private SwipeRefreshLayout offersAndDiscountSwipeRefreshLay ;


    /**
     * Each list is the same object its adapter was built over and is later passed to updateList.
     * onSuccess clears it only for page 0 and otherwise appends to it.
     */
    private List<OffersAndDiscountResponse.Datum> offersResponseList = new ArrayList<>();
    private List<OffersAndDiscountResponse.Datum> discountResponseList = new ArrayList<>();
    /**
     * The page last requested for each list, written before the request is made. onSuccess reads
     * it to choose between replacing and appending.
     */
    private int pageNoOffer =0 , pageNoDiscount = 0;
    /**
     * 0 is the card, 1 the offers list and 2 the third-party list; the fragment starts on the
     * card.
     */
    private int selectedTab=0;

    private EndlessRecyclerViewScrollOptimised endlessRecyclerViewScrollOptimised , discountThirdPartyScrollListener ;
    /**
     * Type values sent with the offers request; hitOffersAndDiscountApi treats any value other
     * than offerTypeNormal as third-party.
     */
    private String offerTypeNormal = "normal",offerTypeThirdParty= "third_party";




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later view creation returns the same view,
        // and initViews, with its card request, runs only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_view_card, container, false);

            initViews(rootView);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.group_card));
        // initToolbar runs after the two lines above, so its toggle icon replaces the left arrow
        // that was just set.
        initToolbar();


        // The listeners must be built before they are added to the two lists below. The kept
        // lists keep them, so this is done for the first view only.
        if (endlessRecyclerViewScrollOptimised == null) {
            setRecyclerViewScrollListener();

            offersAndDiscountRv.addOnScrollListener(endlessRecyclerViewScrollOptimised);
            discountThirdPartyRv.addOnScrollListener(discountThirdPartyScrollListener);
        }


        // These setters run on every view creation; setting a listener again replaces the earlier
        // one.
        offersAndDiscountSwipeRefreshLay.setOnRefreshListener(this);

        viewCardLay.setOnClickListener(this);
        viewDiscountsLay.setOnClickListener(this);
        viewGiftsLay.setOnClickListener(this);



    }

    private void initViews(View rootView) {

        barcodeIv = rootView.findViewById(R.id.barcodeIv);
        cardNumberTv = rootView.findViewById(R.id.cardNumberTv);
        userNameTv = rootView.findViewById(R.id.userNameTv);
        companyLogoIv = rootView.findViewById(R.id.companyLogoIv);

        cardParentLay = rootView.findViewById(R.id.cardParentLay);
        offersAndDiscountLay = rootView.findViewById(R.id.offersAndDiscountLay);

        emptyView = rootView.findViewById(R.id.emptyView);
        progressBar = rootView.findViewById(R.id.loading_bar);
        emptyTv = emptyView.findViewById(R.id.emptyTv);


        viewCardLay = rootView.findViewById(R.id.viewCardLay);
        viewDiscountsLay = rootView.findViewById(R.id.viewDiscountsLay);
        viewGiftsLay = rootView.findViewById(R.id.viewGiftsLay);

        offersAndDiscountRv = rootView.findViewById(R.id.offersAndDiscountRv);
        discountThirdPartyRv = rootView.findViewById(R.id.DiscountThirdPartyRv);
        offersAndDiscountSwipeRefreshLay = rootView.findViewById(R.id.offersAndDiscountSwipeRefreshLay);

        groupCardIv = rootView.findViewById(R.id.groupCardIv);
        discountIv = rootView.findViewById(R.id.discountIv);
        giftIv = rootView.findViewById(R.id.giftIv);



        // The card stays hidden until onSuccess finds it available.
        cardParentLay.setVisibility(View.GONE);

        getCardDetails();

        // Both adapters are bound while their lists are still empty, so later replies only need to
        // call updateList.
        setAdapter();

        setDiscountThirdPartyAdapter();




    }

    private void initToolbar() {
        getHomeActivity().toolbar.setTitle(getString(R.string.group_card));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
    }

    private void getCardDetails(){

        // The call is stored before it is started so that onSuccess can recognise its reply; this
        // request uses the overload without a loader flag.
        getCardDetailsCall = getHomeActivity().apiInterface.getLoyaltyCard();
        getHomeActivity().apiHitAndHandle.makeApiCall(getCardDetailsCall,this);

    }

    private void hitOffersAndDiscountApi(int pageNo , String type , boolean showLoader ){

        // type must not be null, because equals is called on it.
        if(type.equals(offerTypeNormal)) {
            getOffersCall = getHomeActivity().apiInterface.getOffersAndDiscountsApi(pageNo , type);
            getHomeActivity().apiHitAndHandle.makeApiCall(getOffersCall ,showLoader, this);
        }
        else {
            getDiscountsFromThirdPartyCall = getHomeActivity().apiInterface.getOffersAndDiscountsApi(pageNo , type);
            getHomeActivity().apiHitAndHandle.makeApiCall(getDiscountsFromThirdPartyCall ,showLoader, this);
        }
    }


    @Override
    public void onClick(View view) {

        // Each tab tints its own icon red and the other two black, then switches content; the
        // index passed is the value selectedTab takes.
        switch (view.getId()){


            case R.id.viewCardLay:
                changeColorOfSelectedTab(groupCardIv , discountIv ,giftIv);
                switchBetweenCardAndOfferCumDiscounts(0);
                break;


            case R.id.viewDiscountsLay:
                changeColorOfSelectedTab(discountIv ,groupCardIv , giftIv);
                switchBetweenCardAndOfferCumDiscounts(1);
                break;


            case R.id.viewGiftsLay:
                changeColorOfSelectedTab(giftIv ,discountIv , groupCardIv);
                switchBetweenCardAndOfferCumDiscounts(2);
                break;

        }

    }

    /**
     * Type 0 always redraws the card state. Types 1 and 2 act only when switching in from another
     * tab, so tapping the selected list tab again only keeps the list layout shown.
     */
    private void switchBetweenCardAndOfferCumDiscounts(int type){

        if(type==0) {
            selectedTab = 0;
            offersAndDiscountLay.setVisibility(View.GONE);
            // viewCardResponse is null until the card-details reply has arrived, and stays null
            // when that request failed; the card is then not available either.
            if(viewCardResponse != null && viewCardResponse.available) {
                emptyView.setVisibility(View.GONE);
                cardParentLay.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
                // Once the reply has arrived the server's error text is shown; before that, a
                // fixed message is shown.
                emptyTv.setText(viewCardResponse != null ? viewCardResponse.error : "Loyalty card is not available for you.");
            }
        }
        else{

            cardParentLay.setVisibility(View.GONE);
            offersAndDiscountLay.setVisibility(View.VISIBLE);

            if(type ==1 && selectedTab !=1){

                selectedTab = 1;

                offersAndDiscountRv.setVisibility(View.VISIBLE);
                discountThirdPartyRv.setVisibility(View.GONE);
                // An empty list, including one whose last reply had no items, is fetched again
                // with the loader each time the tab is entered. The empty view keeps its current
                // state until that reply arrives.
                if(offersResponseList.isEmpty()) {
                    hitOffersAndDiscountApi(pageNoOffer, offerTypeNormal, true);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            else if(type ==2  && selectedTab !=2){
                selectedTab = 2;
                offersAndDiscountRv.setVisibility(View.GONE);
                discountThirdPartyRv.setVisibility(View.VISIBLE);
                if(discountResponseList.isEmpty()) {
                    hitOffersAndDiscountApi(pageNoDiscount, offerTypeThirdParty, true);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }


    private void setAdapter(){

        offersAndDiscountAdapter = new OffersAndDiscountAdapter(getHomeActivity(),offersResponseList, this);

        offersAndDiscountRv.setAdapter(offersAndDiscountAdapter);
    }

    private void setDiscountThirdPartyAdapter(){

        discountThirdPartyAdapter = new OffersAndDiscountAdapter(getHomeActivity(),discountResponseList, this);

        discountThirdPartyRv.setAdapter(discountThirdPartyAdapter);
    }

    /**
     * The first icon belongs to the selected tab and gets the red tint; the other two get black.
     */
    private void changeColorOfSelectedTab(ImageView imageViewSelected , ImageView imageViewUnselected ,ImageView imageViewUnselected1) {

        imageViewSelected.setColorFilter(ContextCompat.getColor(getHomeActivity(), R.color.redColor));
        imageViewUnselected.setColorFilter(ContextCompat.getColor(getHomeActivity(), R.color.blackColor));
        imageViewUnselected1.setColorFilter(ContextCompat.getColor(getHomeActivity(), R.color.blackColor));

    }


    /**
     * The card number is encoded as Code 128 into a 350 by 350 matrix. It is then copied one pixel
     * at a time, 122,500 setPixel calls, into a bitmap: black where the matrix is set and white
     * elsewhere.
     */
    private void generateBarCode(String cardNumber) {
        Writer writer = new Code128Writer();
        Bitmap bitmap = null;
        try {

            BitMatrix bitMatrix = writer.encode(cardNumber, BarcodeFormat.CODE_128, 350, 350);
            bitmap = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < 350; x++) {
                for (int y = 0; y < 350; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // If encoding fails the bitmap is never created, so the image view keeps what it
            // showed before.
            e.printStackTrace();
        }

        if (bitmap != null) {
            barcodeIv.setImageBitmap(bitmap);
        }

    }


    private void setRecyclerViewScrollListener() {
        // Each listener records the page it is asked for before requesting it, so onSuccess
        // appends that page rather than replacing the list. Only the small progress bar is shown,
        // not the request loader.
        endlessRecyclerViewScrollOptimised = new EndlessRecyclerViewScrollOptimised() {
            @Override
            public void onLoadMore(int current_page) {

                pageNoOffer =current_page;

                progressBar.setVisibility(View.VISIBLE);

                hitOffersAndDiscountApi(current_page , offerTypeNormal , false);

            }
        };

       discountThirdPartyScrollListener = new EndlessRecyclerViewScrollOptimised() {
            @Override
            public void onLoadMore(int current_page) {
                pageNoDiscount =current_page;

                progressBar.setVisibility(View.VISIBLE);

                hitOffersAndDiscountApi(current_page , offerTypeThirdParty , false);

            }
        };


    }

    @Override
    public void onSuccess(Call call, Object response) {

        // A reply whose call matches none of the three fields falls through every branch and is
        // ignored.
        if (call== getCardDetailsCall) {
            viewCardResponse = new Gson().fromJson(response.toString(), ViewCardResponse.class);

            // When the card is available, its logo, barcode, name and number are filled in;
            // otherwise the server's error text goes into the empty view.
            if(viewCardResponse.available) {
                cardParentLay.setVisibility(View.VISIBLE);
                getHomeActivity().loadPostImageFromServer(viewCardResponse.data.logo, companyLogoIv, 0);
                generateBarCode(viewCardResponse.data.cardNumber);
                userNameTv.setText(viewCardResponse.data.name);
                cardNumberTv.setText(viewCardResponse.data.cardNumber);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
                emptyTv.setText(viewCardResponse.error);
            }
        }

        else if (call== getOffersCall) {

            // A reply to a refresh also resets the scroll listener, so its page counting starts
            // over for the replaced list.
            if(offersAndDiscountSwipeRefreshLay.isRefreshing()) {
                offersAndDiscountSwipeRefreshLay.setRefreshing(false);
                endlessRecyclerViewScrollOptimised.resetValues();
            }

            progressBar.setVisibility(View.GONE);

            OffersAndDiscountResponse offersAndDiscountResponse = new Gson().fromJson(response.toString(), OffersAndDiscountResponse.class);


            // Example: page 0 with 10 items replaces the list. onLoadMore(1) then sets pageNoOffer
            // to 1, and a reply of 10 more items makes 20.
            if(pageNoOffer ==0)
                offersResponseList.clear();

            offersResponseList.addAll(offersAndDiscountResponse.data);

            // The list is shown only while its tab is selected. An empty result on page 0 shows
            // the "no offer" message in place of the list.
            if(selectedTab != 1){
                // When the offers tab is not selected, the adapter still gets the new data but the
                // visibilities are left alone.
                offersAndDiscountAdapter.updateList(offersResponseList);
            }
            else if(offersResponseList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                emptyTv.setText(getString(R.string.no_offer_found));
                offersAndDiscountRv.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.GONE);
                offersAndDiscountRv.setVisibility(View.VISIBLE);
                offersAndDiscountAdapter.updateList(offersResponseList);
            }


        }

        else if (call== getDiscountsFromThirdPartyCall) {

            // Mirrors the offers branch for the third-party list, with tab 2, its own page counter
            // and its own scroll listener.
            if(offersAndDiscountSwipeRefreshLay.isRefreshing()) {
                offersAndDiscountSwipeRefreshLay.setRefreshing(false);
                discountThirdPartyScrollListener.resetValues();
            }

            progressBar.setVisibility(View.GONE);


            OffersAndDiscountResponse offersAndDiscountResponse = new Gson().fromJson(response.toString(), OffersAndDiscountResponse.class);


            if(pageNoDiscount ==0)
                discountResponseList.clear();

            discountResponseList.addAll(offersAndDiscountResponse.data);


            if(selectedTab != 2){
                discountThirdPartyAdapter.updateList(discountResponseList);
            }
            else if(discountResponseList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                emptyTv.setText(getString(R.string.no_offer_found));
                discountThirdPartyRv.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.GONE);
                discountThirdPartyRv.setVisibility(View.VISIBLE);
                discountThirdPartyAdapter.updateList(discountResponseList);
            }

        }


    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {

        // A failed refresh or next page stops its spinner and loader.
        offersAndDiscountSwipeRefreshLay.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

        // Only an error reported as "400" changes the screen. It is matched without regard to
        // case. Every other error leaves the list and card views as they are.
        if(error.equalsIgnoreCase("400")){
            // The same card message is set whichever request failed, including a page of either
            // list.
            emptyView.setVisibility(View.VISIBLE);
            emptyTv.setText("Loyalty card is not available for you.");
        }

    }


    @Override
    public void onRefresh() {
        // Any tab other than 1, including the card tab, refreshes the third-party list. The page
        // is reset to 0 first so the reply replaces the list, and no loader is shown because the
        // swipe spinner is already visible.
        if(selectedTab == 1) {
            pageNoOffer =0;
            hitOffersAndDiscountApi(0, offerTypeNormal, false);
        }
        else {
            pageNoDiscount=0;
            hitOffersAndDiscountApi(0, offerTypeThirdParty, false);
        }
    }
}
