/*
 * Lists promotions and passes the id of a tapped one to the host activity, if that activity
 * implements PromotionSelectListener. onCreate builds the presenter and cart interactor once,
 * because the instance is retained across configuration changes. onViewCreated finds the list.
 * onActivityCreated attaches the adapter and then asks the presenter to load promotions. The
 * result comes back through onPromotions or onPromotionsFailed.
 */
package valrolio.menuons.com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import valrolio.menuons.com.R;
import valrolio.menuons.com.model.Cart;
import valrolio.menuons.com.model.MenuItem2;
import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.database2.ZincDatabaseHelper;
import valrolio.menuons.com.order.CartContract;
import valrolio.menuons.com.c.factory.PresenterFactory;
import valrolio.menuons.com.c.promotion.PromotionContracts;
import valrolio.menuons.com.view.adapter.PromotionAdapter;

public class PromotionListFragment extends BaseFragment implements CartContract.CartCallback, PromotionContracts.PromotionListener {

    private RecyclerView recyclerView;
    private PromotionAdapter adapter;
    private PromotionSelectListener listener;

    /**
     * Each item view carries its view holder as its tag, so the position is read from the holder
     * when the tap happens and the promotion is fetched from the adapter at that position.
     */
    View.OnClickListener promotionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PromotionAdapter.PromotionViewHolder holder = (PromotionAdapter.PromotionViewHolder) view.getTag();
            int position = holder.getAdapterPosition();
            notifyPromotionSelected(adapter.getPromotion(position).getPromotionId());
        }
    };
    private PromotionContracts.PromotionView presenter;
    private CartContract.CartView interactor;

    private void setupPresenter(){
        presenter = PresenterFactory.createPromotionPresenter(getMenuDao(),this);
    }

    private void setupInteractor() {
        interactor = PresenterFactory.createPresenter(getCartDao(),getDeliveryChargeDao(), ZincDatabaseHelper.getInstance(getActivity()),getMenuDao(), this);
    }

    private void setupRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The retained fragment keeps its adapter when its view is rebuilt, so a recreated
        // RecyclerView is given the same adapter and the promotions already loaded.
        if (adapter == null) {
            adapter = new PromotionAdapter(getImageLoader(), promotionClickListener, getContext());
        }
        recyclerView.setAdapter(adapter);
    }

    private void notifyPromotionSelected(String id) {
        // The listener is null when the host does not implement PromotionSelectListener, and taps
        // are then ignored.
        if (listener != null) listener.onPromotionSelected(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_promotion_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PromotionSelectListener) {
            listener = (PromotionSelectListener)context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.promotion_list);
    }

    @Override
    public void onItemsLoaded(ArrayList<MenuItem2> items) {

    }

    @Override
    public void onSummaryLoaded(Cart cart) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once per fragment instance, so the presenter
        // and interactor survive rotation and are not built again.
        setRetainInstance(true);
        // The presenter must exist before onActivityCreated(...) calls presenter.loadPromotions().
        setupPresenter();
        setupInteractor();
    }

    @Override
    public void onPromotions(ArrayList<Promotion> promos) {
        // The adapter's contents are replaced as a whole; the adapter exists because
        // onActivityCreated sets it up before starting the load.
        adapter.replaceItems(promos);
    }

    @Override
    public void onPromotionsFailed() {
        // A reply can arrive after the fragment has left its activity; the isAdded() check stops a
        // toast from being built without an activity.
        if (isAdded()) Toast.makeText(getActivity(), R.string.msgpromotionrequest, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be attached before the load starts, because onPromotions writes
        // straight into it.
        setupRecyclerView();
        presenter.loadPromotions();
    }

    public interface PromotionSelectListener {
        void onPromotionSelected(String promotionId);
    }

}
