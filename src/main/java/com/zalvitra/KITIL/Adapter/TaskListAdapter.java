package com.zalvitra.KITIL.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.Data.Task;
import com.zalvitra.KITIL.MapsActivity;
import com.zalvitra.KITIL.R;

import java.util.List;

/**
 * Rows of the task list: title (red for critical tasks), ticket code, customer and branch, and who
 * assigned the task and when. getItem returns the Task, which the list's click listener opens; the
 * row's map button shows the task's branch on the map.
 */
public class TaskListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Task> taskList;

    public TaskListAdapter(Context context, List<Task> taskList) {
        this.mContext = context;
        // Kept by reference; changes made by the caller show after the next notify.
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Task getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The task's own ID, so the ID stays with the task and not with its row position.
        return taskList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.task_list_row, parent, false);
        }
        Task task = taskList.get(position);

        AppCompatTextView titleTextView = convertView.findViewById(R.id.taskTitleTextView_taskListRow);
        titleTextView.setText(task.getTaskTitle());
        // Both colours are set on every bind, so a recycled row never keeps the red of an earlier
        // critical task.
        titleTextView.setTextColor(mContext.getResources().getColor(task.isCritical() ? R.color.redC : R.color.black));

        ((AppCompatTextView) convertView.findViewById(R.id.ticketCodeTextView_taskListRow)).setText(task.getTicketCode());
        ((AppCompatTextView) convertView.findViewById(R.id.branchTextView_taskListRow))
                .setText(join(task.getCustomerTitle(), task.getBranchTitle(), task.getBranchCode()));
        ((AppCompatTextView) convertView.findViewById(R.id.assignTextView_taskListRow))
                .setText(join(task.getAssigner(), task.getAssignDate(), task.getAssignTime()));
        // The listener is reset on every bind and captures this row's task, so a recycled row
        // opens the task it now shows.
        convertView.findViewById(R.id.showOnMapBtn_taskListRow).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MapsActivity.class);
            // Passed as an extra under "TASKITEM", so Task has to be Serializable or Parcelable
            // for this putExtra to compile.
            intent.putExtra("TASKITEM", task);
            mContext.startActivity(intent);
        });
        return convertView;
    }

    /**
     * Joins the non-empty parts with " - ", so a missing value leaves no "null" or stray dash.
     */
    private static String join(String... parts) {
        // join("A", null, "C") gives "A - C". join(null, "", null) gives "".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
