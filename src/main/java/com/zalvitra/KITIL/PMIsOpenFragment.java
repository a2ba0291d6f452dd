/*
 * Shows open PM service entries from the "openedTasks" argument as a searchable list. It uses the
 * same pmservice_fragment layout and adapter as the closed view. onCreateView builds the list and
 * wires the search field to the adapter's filter. onResume warns with a toast when there is
 * nothing to show.
 */
package com.zalvitra.KITIL;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitra.KITIL.Adapter.PMTicketFragmentAdapter;
import com.zalvitra.KITIL.model.Response.PmServiceData;

import java.util.List;

public class PMIsOpenFragment extends Fragment {

    private EditText searchEditText;
    private RecyclerView isOpenedRecyclerView;
    /**
     * Open entries read once in onCreateView. The same reference feeds the adapter and the empty
     * check in onResume, and it is null if the argument key is absent.
     */
    private List<PmServiceData> openedDataList;
    public PMIsOpenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, because a null getArguments()
        // throws here before any view exists.
        openedDataList = getArguments().getParcelableArrayList("openedTasks");


        View v = inflater.inflate(R.layout.pmservice_fragment, container, false);


        isOpenedRecyclerView = v.findViewById(R.id.recyclerViewPmService_PmServiceIsOpenFragment);
        // Declares that content changes will not resize the RecyclerView, so updates avoid a full
        // layout pass.
        isOpenedRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        isOpenedRecyclerView.setLayoutManager(layoutManager);
        isOpenedRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));


        // Built per view and captured by the watcher, so each recreated view gets its own adapter
        // over the same argument list.
        PMTicketFragmentAdapter pmTicketFragmentAdapter = new PMTicketFragmentAdapter(openedDataList, getActivity());
        isOpenedRecyclerView.setAdapter(pmTicketFragmentAdapter);

        searchEditText = v.findViewById(R.id.searchEditText_pmServiceFragment);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pmTicketFragmentAdapter != null) {
                    // Passes the full field text on each change; an empty field hands the filter
                    // an empty string.
                    pmTicketFragmentAdapter.getFilter().filter(s.toString());
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null and empty lists are treated alike, and the toast repeats on each resume while the
        // list stays empty.
        if (openedDataList == null || openedDataList.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pmOpenListIsEmpty), Toast.LENGTH_LONG).show();
        }
    }
}
