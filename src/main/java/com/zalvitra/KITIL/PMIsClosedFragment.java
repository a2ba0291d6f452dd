/*
 * Shows closed PM service entries from the fragment arguments as a searchable list. onCreateView
 * reads the lists from the arguments bundle and inflates the shared pmservice_fragment layout. It
 * then attaches a PMTicketFragmentAdapter and passes the search text to the adapter's filter after
 * each edit. onResume shows a toast when the closed list is null or empty.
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
import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.model.Response.PmServiceData;

import java.util.List;

public class PMIsClosedFragment extends Fragment {

    RecyclerView isClosedRecyclerView;
    private EditText searchEditText;
    /**
     * Read from the "pmTickets" argument next to the closed list; Bundle returns null when the key
     * is absent.
     */
    private List<Task> pmTickets;
    /**
     * Closed entries from the "closedTasks" argument, used by both the adapter built in
     * onCreateView and the empty check in onResume; it stays null if the key was missing.
     */
    private List<PmServiceData> closedDataList;

    public PMIsClosedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null when the fragment was created without a bundle, and this line
        // would then throw, so the fragment must be given arguments with these keys before it is
        // shown.
        closedDataList = getArguments().getParcelableArrayList("closedTasks");
        pmTickets = getArguments().getParcelableArrayList("pmTickets");


        View v = inflater.inflate(R.layout.pmservice_fragment, container, false);

        isClosedRecyclerView = v.findViewById(R.id.recyclerViewPmService_PmServiceIsOpenFragment);
        // Tells RecyclerView that changes to the adapter's content do not change the size of the
        // RecyclerView itself, so it can skip full relayouts on updates.
        isClosedRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        isClosedRecyclerView.setLayoutManager(layoutManager);
        isClosedRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));


        // The adapter is a local variable captured by the watcher below, so filtering always acts
        // on the instance created with this view.
        PMTicketFragmentAdapter pmTicketFragmentAdapter = new PMTicketFragmentAdapter(closedDataList, getActivity());
        isClosedRecyclerView.setAdapter(pmTicketFragmentAdapter);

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
                    // The whole current text is filtered after each edit, so clearing the field
                    // passes an empty string to the filter.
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
        // This check runs on every resume, so the toast appears again each time the fragment
        // returns to the foreground with an empty or missing list.
        if (closedDataList == null || closedDataList.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.pmCloseListIsEmpty), Toast.LENGTH_LONG).show();
        }
    }
}
