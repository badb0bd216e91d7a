/*
 * Displays the user's per-program points list with pull-to-refresh, fed by a
 * ProgramPointsViewModel shared at activity scope. The fragment registers its own lifecycle with
 * the view model, so the view model loads data on resume, and the fragment observes the view
 * model's LiveData from onResume onward. Each emitted ProgramPointsObserver is mapped in onChanged
 * to two flags, processingStatus and isDataAvailable, which setBindingVariables pushes into the
 * layout binding. A successful non-empty result also replaces the adaptor's list. Pulling to
 * refresh asks the view model to fetch again.
 */
package com.excel.mlearn.features.course_player.view.asset_points_view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.databinding.library.baseAdapters.BR;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.databinding.FragmentPointsDataBinding;
import com.excel.mlearn.features.course_player.adaptors.asset_points.ProgramPointsDetailsAdaptor;

public class ProgramPointsDetailsFragment extends Fragment {
    private Context context;
    private View view;
    private FragmentPointsDataBinding programPointsDetailsBinding;
    private SwipeRefreshLayout swipeRefreshLayoutProg;
    private RecyclerView recyclerView;
    private TextView noDataTextView;
    private ProgramPointsDetailsAdaptor programPointsDetailsAdaptor;
    private LinearLayoutManager recyclerLayoutManager;
    private ImageView preLoaderImageView;
    private ProgramPointsViewModel programPointsViewModel;
    /**
     * Both flags start false and are rewritten on every LiveData emission; the layout only sees
     * them after setBindingVariables copies them into the binding.
     */
    public boolean processingStatus = false;
    public boolean isDataAvailable = false;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads a value from
     * it.
     */
    public static ProgramPointsDetailsFragment getInstance()
    {
        ProgramPointsDetailsFragment programPointsDetailsFragment = new ProgramPointsDetailsFragment();
        Bundle args = new Bundle();
        programPointsDetailsFragment.setArguments(args);
        return programPointsDetailsFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
        // Scoping to the activity gives every fragment of that activity the same view model
        // instance. Adding it as a lifecycle observer makes its ON_CREATE, ON_RESUME and
        // ON_DESTROY handlers follow this fragment, which is why the view model counts owners.
        programPointsViewModel = ViewModelProviders.of(getActivity()).get(ProgramPointsViewModel.class);
        getLifecycle().addObserver(programPointsViewModel);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Observing starts here rather than in onCreate because the handler writes into the
        // binding, which onCreateView has created by now. The latest value, such as the DEFALUT
        // set by the view model's ON_CREATE, is delivered once the fragment is active.
        programPointsViewModel.getProgramPointsMutableLiveData().observe(this,programPointsObserver);
    }


    /**
     * Maps each status to the two flags. PROCESSING shows progress. SUCCESS with, say, three items
     * clears progress, sets isDataAvailable and hands the list to the adaptor, while SUCCESS with
     * a null or empty list clears isDataAvailable. NO_DATA, FAILURE and any other status clear
     * both flags. DEFALUT only sets isDataAvailable and leaves processingStatus as it was.
     */
    private Observer<ProgramPointsObserver> programPointsObserver = new Observer<ProgramPointsObserver>() {
        @Override
        public void onChanged(@Nullable ProgramPointsObserver programPointsObserver) {
            // Any emission ends a pull-to-refresh spinner, whatever its status, so a failed reload
            // does not leave it spinning.
            if (programPointsDetailsBinding.swipeRefreshLayout.isRefreshing())
                programPointsDetailsBinding.swipeRefreshLayout.setRefreshing(false);
            // NO_NETWORK also hides the preloader image and writes the no-network text straight
            // into the message view, outside the binding variables.
            if (programPointsObserver.status == Constants.PROCESSING_STATUS.NO_NETWORK) {
                processingStatus = false;
                isDataAvailable = false;
                programPointsDetailsBinding.preLoaderImageView.setVisibility(View.GONE);
                programPointsDetailsBinding.noDataTextView.setText(R.string.no_network);
            } else if (programPointsObserver.status == Constants.PROCESSING_STATUS.DEFALUT) {
                isDataAvailable = true;
            }
            else if (programPointsObserver.status == Constants.PROCESSING_STATUS.PROCESSING) {
                processingStatus = true;
            }
            else  if (programPointsObserver.status == Constants.PROCESSING_STATUS.SUCCESS) {
                processingStatus = false;
                // Only a non-null, non-empty list replaces the adaptor's contents; otherwise the
                // adaptor keeps what it showed before.
                if (programPointsObserver.programPoints != null && programPointsObserver.programPoints.size() != 0)
                {
                    isDataAvailable = true;
                    programPointsDetailsAdaptor.updateList(programPointsObserver.programPoints);
                }
                else
                    isDataAvailable = false;
            }
            else if (programPointsObserver.status == Constants.PROCESSING_STATUS.NO_DATA) {
                isDataAvailable = false;
                processingStatus = false;
            } else {
                isDataAvailable = false;
                processingStatus = false;
            }
            // Runs after every branch so the binding always reflects the flags just set.
            setBindingVariables();
        }
    };
    /**
     * Copies the two flags into the showProgress and showNoData binding variables and flushes them
     * at once instead of waiting for the next frame.
     */
    public void setBindingVariables()
    {
        programPointsDetailsBinding.setVariable(BR.showProgress,processingStatus);
        programPointsDetailsBinding.setVariable(BR.showNoData,isDataAvailable);
        programPointsDetailsBinding.executePendingBindings();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context=getContext();
        // Inflated with no parent and attachToParent false; the fragment manager attaches the
        // returned root. The adaptor and layout manager are created fresh each time the view is
        // rebuilt.
        programPointsDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.v2_fragment_program_points_details, null,false);
        programPointsDetailsAdaptor = new ProgramPointsDetailsAdaptor(context);
        programPointsDetailsBinding.programPointsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        programPointsDetailsBinding.programPointsRecyclerView.setAdapter(programPointsDetailsAdaptor);
        programPointsDetailsBinding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // Applies the initial false flags before any LiveData value arrives.
        setBindingVariables();
        return programPointsDetailsBinding.getRoot();
    }

    /**
     * A pull triggers a new fetch in the view model. The spinner is stopped by the next emission,
     * which with a network is the PROCESSING status published before the request is sent.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            programPointsViewModel.getProgramPointsData();
        }
    };

    /**
     * Swaps the list area for the generic no-data message.
     */
    private void showNoData() {
        programPointsDetailsBinding.noDataTextView.setVisibility(View.VISIBLE);
        programPointsDetailsBinding.swipeRefreshLayout.setVisibility(View.GONE);
        programPointsDetailsBinding.noDataTextView.setText(getResources().getString(R.string.no_data_text));
    }

    /**
     * Same swap as showNoData, but with the tap-to-reload no-network text.
     */
    private void showNoNetworkMessage() {
        programPointsDetailsBinding.noDataTextView.setVisibility(View.VISIBLE);
        programPointsDetailsBinding.noDataTextView.setText(context.getString(R.string.no_network_tap_to_reload));
        programPointsDetailsBinding.swipeRefreshLayout.setVisibility(View.GONE);
    }

    private void showData() {
        programPointsDetailsBinding.noDataTextView.setVisibility(View.GONE);
        programPointsDetailsBinding.swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
