/*
 * Shows document groups as headers and their documents as children in an ExpandableListView. Each
 * header decodes a Base64 image, with a fallback icon on API 21 and up. Each child has a button
 * that opens the document from the public Downloads folder when a file named name + "." +
 * extension name exists there. Otherwise the button downloads the file through Retrofit, writes it
 * to that folder, and opens it in PdfViewerActivity. onGroupExpanded collapses the previously
 * expanded group when a different one opens. filterData returns a separate list of groups whose
 * documents match a title query.
 */
package com.zalvitra.KITIL.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.PdfViewerActivity;
import com.zalvitra.KITIL.R;
import com.zalvitra.KITIL.Utils.RetrofitCallback;
import com.zalvitra.KITIL.WebServices.network.RetrofitInstance;
import com.zalvitra.KITIL.model.Document;
import com.zalvitra.KITIL.model.DocumentGroup;
import com.zalvitra.KITIL.model.Input.StrRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RulesExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {
    private Context _context;
    private List<DocumentGroup> _documentGroupList;
    /**
     * Position of the group expanded last. -1 means no group has been expanded yet.
     */
    private int lastExpandedGroupPosition = -1;
    /**
     * Kept so that onGroupExpanded can collapse the previous group.
     */
    private ExpandableListView _listView;
    private Animation animation;

    public RulesExpandableListAdapter(Context context, List<DocumentGroup> _documentGroupList, ExpandableListView listView) {
        this._context = context;
        this._documentGroupList = _documentGroupList;
        this._listView = listView;
    }

    @Override
    public int getGroupCount() {
        return this._documentGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._documentGroupList.get(groupPosition).documentList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._documentGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._documentGroupList.get(groupPosition).documentList.get(childPosition);
    }

    /**
     * Group and child ids are just positions, which is why hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DocumentGroup groupItem = (DocumentGroup) getGroup(groupPosition);

        String  headerTitle= groupItem.title;

        // Reuses a recycled header view when one is given and inflates a new one only otherwise.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.rules_list_group, null);
        }

        //for group expanded indicator image
        ImageView imgIndicator = convertView.findViewById(R.id.indicatorGroupImg);
        // The expanded indicator appears only for an expanded group that has children. An empty
        // group always shows the collapsed icon.
        if (isExpanded && getChildrenCount(groupPosition) > 0) {
            imgIndicator.setBackgroundResource(R.drawable.expand2);
        } else {
            imgIndicator.setBackgroundResource(R.drawable.expand);
        }
        //Title
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);
        //Image
        ImageView imgListView=convertView.findViewById(R.id.img_listGroup);
        // The decoded bytes go through convertByteToBitmap. An empty array, or bytes that
        // BitmapFactory cannot read, yield null and lead to the fallback icon.
        Bitmap img=convertByteToBitmap(Base64.decode(groupItem.image,Base64.DEFAULT));
        if (img!=null){
            imgListView.setImageBitmap(img);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgListView.setImageDrawable(this._context.getDrawable(R.drawable.getdocument_icon));
        }

        return convertView;
    }

    /**
     * Returns null for a null or zero-length array. decodeByteArray itself also returns null when
     * the bytes are not an image.
     */
    private Bitmap convertByteToBitmap(byte[] img){
        if (img!=null && img.length>0)
            return BitmapFactory.decodeByteArray(img,0,img.length);
        return  null;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Document document = (Document) getChild(groupPosition, childPosition);
        String childText = document.title;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.rules_item_listgroup, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);

        final AppCompatImageButton pdfReadButton = convertView.findViewById(R.id.viewPdf_RulesItemSelected);

        // Existence is checked again at click time, so a file downloaded after binding is opened
        // rather than downloaded again.
        pdfReadButton.setOnClickListener(v -> {
            if (existFile(document.name,document.documentExtentionId)) {
                openPDFFile(document.name,document.documentExtentionId,null,false);
            } else {
                downloadPdfFile(document.id.toString(), document.name,pdfReadButton,document.documentExtentionId);
            }

        });
        // The icon changes to the file-type icon only when the file is already on disk.
        if (existFile(document.name,document.documentExtentionId)){
            changeIconBassedonFileExtension(document.documentExtentionId,pdfReadButton);
        }


        return convertView;
    }

    /**
     * Maps doc, docx and pdf extension ids to their icons. Any other id leaves the button's image
     * as it is.
     */
    private void changeIconBassedonFileExtension(byte documentExtensionId ,AppCompatImageButton button ) {
        if (documentExtensionId==AppConstant.DocumentExtensionId.doc.getValue()){
            button.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.doc_icon));
        }else if (documentExtensionId==AppConstant.DocumentExtensionId.docx.getValue()){
            button.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.docx_icon));
        }else if (documentExtensionId==AppConstant.DocumentExtensionId.pdf.getValue()){
            button.setImageDrawable(ContextCompat.getDrawable(_context, R.drawable.pdf_icon));
        }
    }

    private void downloadPdfFile(String fileID, String fileName, AppCompatImageButton pdfReadButton, byte documentExtensionId) {
        StrRequest fileId = new StrRequest(fileID);
        // The dialog is handed to RetrofitCallback together with the context.
        CircularDialog progressDialog = new CircularDialog(_context, "دانلود فایل", "لطفا کمی شکیبا باشید");

        // This path, name plus ".pdf", is built but not used. The download is saved under the name
        // plus its extension's name, the file existFile looks for.
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");
        // Built the same way as in existFile and openPDFFile. For example, name "rules" with the
        // pdf id becomes "rules.pdf" if getNameByCode returns "pdf".
        String savedName = fileName + "." + AppConstant.DocumentExtensionId.getNameByCode(documentExtensionId);

        progressDialog.show();
        Call<ResponseBody> responseBodyCall = RetrofitInstance
                .getServices(RetrofitInstance.URLs.NEW_URL_TRACKING).GetDocumentData(fileId);

        responseBodyCall.enqueue(new RetrofitCallback<ResponseBody>(progressDialog, _context) {
            @Override
            public void onMyResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An unsuccessful status or a missing body shows a failure toast, and nothing is
                // written.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(_context, _context.getResources().getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();
                    return;
                }
                // firstTime=true because savedName already has its extension, and so the button
                // icon is updated. The catch covers reading the body, since writeToFile handles
                // its own write errors.
                try {
                    //Write file to external storage
                    writeToFile(response.body().bytes(), savedName);
                    //Open pdf file in application with intent
                    openPDFFile(savedName, documentExtensionId, pdfReadButton,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(_context, "عملیات ناموفق. لطفا دوباره سعی نمایید.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the bytes to Downloads under fileName and replaces any file of that name. On an
     * IOException it only logs, so openPDFFile later finds no file and shows its waiting toast.
     */
    private void writeToFile(byte[] fileContentBytes, String fileName) {
        try {
            File file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(fileContentBytes);
            stream.flush();
            stream.close();
            Toast.makeText(_context, _context.getResources().getString(R.string.downloadFilePathMsg), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.d("RulesExpandableList", "writeToFile: " + e.getMessage());
        }
    }

    /**
     * Any exception while building or checking the path counts as "not present", which leads the
     * click handler to download the file.
     */
    private boolean existFile(String fileName, byte documentExtensionId) {
        try {
            File file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName + "." + AppConstant.DocumentExtensionId.getNameByCode(documentExtensionId));

            if (!file.exists())
                return false;
            else
                return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * firstTime means the file was just downloaded and fileName is the full name it was saved under.
     * Otherwise the extension name is appended. Nothing happens unless storage permission is granted.
     */
    private void openPDFFile(String fileName, byte documentExtensionId, AppCompatImageButton pdfReadButton, boolean firstTime) {


        if (checkStoragePermission()) {
            if (!firstTime)
                fileName = fileName + "." + AppConstant.DocumentExtensionId.getNameByCode(documentExtensionId);

            File file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // When the file is missing, a toast asks the user to wait instead of opening the
            // viewer.
            if (file.exists()) {
                if (firstTime)
                    changeIconBassedonFileExtension(documentExtensionId,pdfReadButton);
                openPDFViewerActivity(fileName);
            } else {
                Toast.makeText(_context, "لطفا کمی تامل نمایید.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The viewer receives only the file name, which it must resolve against Downloads itself.
     */
    private void openPDFViewerActivity(String fileName) {
        // open pdf file in viewer
        Intent intent = new Intent(_context, PdfViewerActivity.class);
        intent.putExtra("PDFName", fileName);
        _context.startActivity(intent);
    }

    /**
     * Example: group 2 is open and group 5 is expanded, so 2 collapses and 5 is recorded.
     * Expanding the recorded group again collapses nothing.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        if (lastExpandedGroupPosition != -1
                && groupPosition != lastExpandedGroupPosition) {
            _listView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns no Filter. Searching goes through filterData instead.
     */
    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Returns matching groups without changing the adapter's list. Each group is cloned first, and
     * the shortened documentList is assigned to the object clone() returned.
     */
    public List<DocumentGroup> filterData(String query) {
        List<DocumentGroup> result = new ArrayList<>();
        List<DocumentGroup> clonedGroupDocument = new ArrayList<>();

        //Clone localList
        for (int i = 0; i < _documentGroupList.size(); i++) {
            clonedGroupDocument.add((DocumentGroup) _documentGroupList.get(i).clone());
        }

        // Lower-casing both sides makes the match case-insensitive. A null query throws here.
        query = query.toLowerCase();
        if (query.isEmpty()) {
            // An empty query returns the adapter's own group objects, not clones.
            result.addAll(_documentGroupList);
        } else {
            int matchCount = 0;
            for (int i = 0; i < this.getGroupCount(); i++) {
                List<Document> localList = clonedGroupDocument.get(i).documentList;
                List<Document> filteredList = new ArrayList<>();
                // Example: query "form" keeps "Tax Form" but not "Guide". A group with no match is
                // dropped, so the result can be shorter than the group count.
                for (Document doc : localList) {
                    if (doc.title.toLowerCase().contains(query))
                        filteredList.add(doc);
                }
                if (!filteredList.isEmpty()) {
                    // matchCount always equals result's current size, so each add appends and
                    // result.get(matchCount) is the clone just added.
                    result.add(matchCount, clonedGroupDocument.get(i));
                    result.get(matchCount).documentList = filteredList;
                    matchCount++;
                }
            }
        }
        return result;
    }

    /**
     * Below API 23 the permission is granted at install, so the method returns true. On later
     * versions it only checks WRITE_EXTERNAL_STORAGE, showing a toast when it is missing, and
     * never requests it.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(_context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Toast.makeText(_context, _context.getResources().getString(R.string.storagePermissionFailed), Toast.LENGTH_LONG).show();
            return false;
        }
    }

}
