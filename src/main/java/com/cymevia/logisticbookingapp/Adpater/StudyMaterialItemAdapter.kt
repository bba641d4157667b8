/*
 * Displays study-material entries in a RecyclerView and sends taps on each row either back to
 * whichever of four hosting activities owns the list, or straight to a viewer activity. setData
 * must be called first. It supplies the rows, the user type and the Context that the inflater,
 * Glide and every click handler rely on, and it keeps the full list for filter. onBindViewHolder
 * decides for each row which action icons show, which type icon and thumbnail load, and what the
 * attempts label says, then attaches the listeners. filter narrows the shown rows by file type and
 * swaps them in through update_list.
 */
package com.cymevia.logisticbookingapp.Adpater

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.FolderNameActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.MaterialShowActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.OpenPDFFileActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.PlayerActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.StudyMaterialActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.SubFolderActivity
import com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view.SubSubFolderActivity
import com.myexamstudy.schoolmanagementsystem.Activity.URLMediaPlayerActivity
import com.myexamstudy.schoolmanagementsystem.Network.model.StudyMaterial.StudyMaterialList
import com.myexamstudy.schoolmanagementsystem.R
import kotlinx.android.synthetic.main.study_material_new_item_layout.view.*

class StudyMaterialItemAdapter : RecyclerView.Adapter<StudyMaterialItemAdapter.ViewHolder>(){
    // Only assigned in setData, so it is null until then. No row is created before that, because
    // arrayList starts empty and getItemCount returns 0.
    var context:Context? = null
    // Rows currently shown. getItemCount, onBindViewHolder and every click handler index into this
    // list, and filter replaces it with a subset.
    var arrayList : List<StudyMaterialList> = ArrayList()
    // Compared against "4" in onBindViewHolder to choose between the download-only icons and the
    // edit/delete icons, and to pick what a row tap does.
    var user_type : String = ""
    // List as last given to setData. filter always searches this rather than arrayList, so
    // successive queries don't narrow each other and an empty query restores every row.
    var temp_all_data_List  : List<StudyMaterialList>? = ArrayList()
    // Holds no fields; rows reach their views through the synthetic properties on itemView.
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.study_material_new_item_layout,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
    // Replaces the data wholesale and redraws every row. app_arrayList becomes both the shown list
    // and the filter source, so any active filter is dropped.
    fun setData(app_user_type:String,app_arrayList : List<StudyMaterialList>, app_context: Context){
        user_type = app_user_type
        arrayList = app_arrayList
        temp_all_data_List = app_arrayList
        context = app_context
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Visibility is set in both branches on every bind because holders are recycled; a row
        // reused from the other case would otherwise keep its old icons.
        if(user_type  == "4"){
            holder.itemView.delete_icon.visibility = View.GONE
            holder.itemView.edit_icon.visibility = View.GONE
            holder.itemView.download_img.visibility = View.VISIBLE
        }
        else{
            holder.itemView.delete_icon.visibility = View.VISIBLE
            holder.itemView.edit_icon.visibility = View.VISIBLE
            holder.itemView.download_img.visibility = View.GONE

        }

        // Only the photo check accepts two spellings. The other comparisons are case-sensitive, so
        // a type such as "Audio" falls through to the last branch.
        if(arrayList[position].getStudyMaterialFileType()=="photo" || arrayList[position].getStudyMaterialFileType()=="Photo"){
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_gallery)).into(holder.itemView.img_icon)

        }
        else if(arrayList[position].getStudyMaterialFileType()=="file"){
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_pdf_file)).into(holder.itemView.img_icon)

        }
        else if(arrayList[position].getStudyMaterialFileType()=="audio"){
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_headphones)).into(holder.itemView.img_icon)

        }
        else if(arrayList[position].getStudyMaterialFileType()=="video link"){
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube)).into(holder.itemView.img_icon)

        }
        else{
            // Any other type, "video" included, gets the same icon as "video link" and also hides
            // download_img. This runs after the user-type block, so for user_type "4" it overrides
            // the VISIBLE set there.
            Glide.with(context!!).load(context!!.resources.getDrawable(R.drawable.ic_youtube)).into(holder.itemView.img_icon)
            holder.itemView.download_img.visibility = View.GONE

        }
        // The empty-string prefix turns a null name into the text "null" instead of failing.
        holder.itemView.folder_name.setText(""+arrayList[position].getStudyMaterialName())
        // Thumbnail comes from the item's own source; the gradient drawable shows while it loads
        // or if nothing loads.
        Glide.with(context!!).load(arrayList[position].getmStudyMaterialFileThumbnail()).
                placeholder(context!!.resources.getDrawable(R.drawable.grdient_primary_color))
                .into(holder.itemView.thumbnail_img)

        // Remaining attempts are shown only for limited items. For example, attempts "3" with 1
        // remaining reads "Attempt Left : 1".
        if(arrayList[position].getStudyMaterialAttempts() == "0"){
            holder.itemView.created_date_txt.setText("Attempt Left : Unlimited")
        } else{
            holder.itemView.created_date_txt.setText("Attempt Left : ${arrayList[position].getmRemainingAttempts()}")
        }
        holder.itemView.material_id.setText("${arrayList[position].getStudyMaterialId()}")
        // Hands the file, its type and its name to the host activity's download method. The
        // Context is checked against four host types, and a host of any other type makes the tap
        // do nothing.
        holder.itemView.download_img.setOnClickListener {
            if(context is FolderNameActivity){
                Log.e("material"," "+arrayList[position].getStudyMaterialFile())
                (context as FolderNameActivity).download(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())
            }
            else if(context is SubFolderActivity){
                Log.e("material"," "+arrayList[position].getStudyMaterialFile())
                (context as SubFolderActivity).download(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

            }
            else if(context is SubSubFolderActivity){
                Log.e("material"," "+arrayList[position].getStudyMaterialFile())
                (context as SubSubFolderActivity).download(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

            }
            else if(context is StudyMaterialActivity){
                Log.e("material"," "+arrayList[position].getStudyMaterialFile())
                (context as StudyMaterialActivity).download(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

            }
        }
        // Row tap. The action depends first on user_type and then on attempts or file type.
        holder.itemView.batch_class_cv.setOnClickListener {

            // For user_type "4", opening always goes through the host's
            // api_calling_for_view_study_material, gated by attempts. Both counts are parsed with
            // toInt, so a non-numeric value throws NumberFormatException.
            if(user_type == "4"){
                // "0" allowed attempts means unlimited
                if(arrayList[position].getStudyMaterialAttempts().toInt() != 0){
                    // Limited and used up, for example attempts 3 and remaining 0. The host's mes
                    // is called instead of opening the item.
                    if(arrayList[position].getmRemainingAttempts().toInt() == 0){
                        if(context is StudyMaterialActivity){
                            (context as StudyMaterialActivity).mes()
                        }
                        if(context is FolderNameActivity){
                            (context as FolderNameActivity).mes()

                        }
                        if(context is SubFolderActivity){
                            (context as SubFolderActivity).mes()

                        }
                        if(context is SubSubFolderActivity){
                            (context as SubSubFolderActivity).mes()

                        }

                    }
                    else{
                        // Limited with attempts left, for example 3 and 2. Opens through the host
                        // with id, file, type and name.
                        if(context is StudyMaterialActivity){
                            (context as StudyMaterialActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                        }
                        if(context is FolderNameActivity){
                            (context as FolderNameActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                        }
                        if(context is SubFolderActivity){
                            (context as SubFolderActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                        }
                        if(context is SubSubFolderActivity){
                            (context as SubSubFolderActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                        }

                    }

                }
                else{
                    // Unlimited items open the same way without reading the remaining count.
                    if(context is StudyMaterialActivity){
                        (context as StudyMaterialActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                    if(context is FolderNameActivity){
                        (context as FolderNameActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                    if(context is SubFolderActivity){
                        (context as SubFolderActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                    if(context is SubSubFolderActivity){
                        (context as SubSubFolderActivity).api_calling_for_view_study_material(arrayList[position].getStudyMaterialId(),arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                }
            }
            else{
                // Other user types open directly with no attempt check. Video links go to the
                // host's move_next_page, and every other type starts a viewer activity.
                if(arrayList[position].getStudyMaterialFileType()=="video link"){
                    if(context is StudyMaterialActivity){
                        (context as StudyMaterialActivity).move_next_page(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())
                    }
                    if(context is FolderNameActivity){
                        (context as FolderNameActivity).move_next_page(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                    if(context is SubFolderActivity){
                        (context as SubFolderActivity).move_next_page(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                    if(context is SubSubFolderActivity){
                        (context as SubSubFolderActivity).move_next_page(arrayList[position].getStudyMaterialFile(),arrayList[position].getStudyMaterialFileType(),arrayList[position].getStudyMaterialName())

                    }
                }
                else if(arrayList[position].getStudyMaterialFileType()=="video"){
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity. Url_link, File_Type and Header are the extras every viewer here
                    // receives.
                    val intent = Intent(context, PlayerActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("Url_link",arrayList[position].getStudyMaterialFile());
                    intent.putExtra("File_Type",arrayList[position].getStudyMaterialFileType());
                    intent.putExtra("Header",""+arrayList[position].getStudyMaterialName())
                    context!!.startActivity(intent)
                }
                else if(arrayList[position].getStudyMaterialFileType()=="file"){
                    val intent = Intent(context, OpenPDFFileActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("Url_link",arrayList[position].getStudyMaterialFile());
                    intent.putExtra("File_Type",arrayList[position].getStudyMaterialFileType());
                    intent.putExtra("Header",""+arrayList[position].getStudyMaterialName())
                    // Page_type "server" is added only for the PDF and audio viewers.
                    intent.putExtra("Page_type","server")
                    context!!.startActivity(intent)
                }
                else if(arrayList[position].getStudyMaterialFileType()=="audio"){
                    val intent = Intent(context, URLMediaPlayerActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("Url_link",arrayList[position].getStudyMaterialFile());
                    intent.putExtra("File_Type",arrayList[position].getStudyMaterialFileType());
                    intent.putExtra("Header",""+arrayList[position].getStudyMaterialName())
                    intent.putExtra("Page_type","server")
                    context!!.startActivity(intent)
                }
                else{
                    // Fallback for every remaining type, photo included. It sends the same extras
                    // without Page_type.
                    val intent = Intent(context, MaterialShowActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("Url_link",arrayList[position].getStudyMaterialFile());
                    intent.putExtra("File_Type",arrayList[position].getStudyMaterialFileType());
                    intent.putExtra("Header",""+arrayList[position].getStudyMaterialName())
                    context!!.startActivity(intent)
                }
            }

        }
        // Passes only the localized delete message and the item id; any confirmation or removal is
        // left to the host.
        holder.itemView.delete_icon.setOnClickListener {
            if(context is StudyMaterialActivity){
                (context as StudyMaterialActivity).delete_app_dilogbox(context!!.resources.getString(R.string.lbl_delete_mes),arrayList[position].getStudyMaterialId())

            }
            if(context is FolderNameActivity){
                (context as FolderNameActivity).delete_app_dilogbox(context!!.resources.getString(R.string.lbl_delete_mes),arrayList[position].getStudyMaterialId())

            }
            if(context is SubFolderActivity){
                (context as SubFolderActivity).delete_app_dilogbox(context!!.resources.getString(R.string.lbl_delete_mes),arrayList[position].getStudyMaterialId())

            }
            if(context is SubSubFolderActivity){
                (context as SubSubFolderActivity).delete_app_dilogbox(context!!.resources.getString(R.string.lbl_delete_mes),arrayList[position].getStudyMaterialId())

            }

        }
        // Passes the adapter position, which indexes the possibly filtered arrayList, not
        // temp_all_data_List. After filtering, the two indices can differ.
        holder.itemView.edit_icon.setOnClickListener {
            if(context is StudyMaterialActivity){
                (context as StudyMaterialActivity).edit_study_material(position)
            }
            if(context is FolderNameActivity){
                (context as FolderNameActivity).edit_study_material(position)

            }
            if(context is SubFolderActivity){
                (context as SubFolderActivity).edit_study_material(position)

            }
            if(context is SubSubFolderActivity){
                (context as SubSubFolderActivity).edit_study_material(position)

            }
        }

    }
    // Filters the items by file type
    fun filter(text: String) {
        // Match is a case-insensitive substring test on file type, so "vid" keeps both "video" and
        // "video link" rows.
        val temp = ArrayList<StudyMaterialList>()
        // An empty query copies the full list into a new ArrayList, restoring every row without
        // sharing the source list.
        if (text.length == 0) {
            temp.addAll(temp_all_data_List!!)
            update_list(temp)
            notifyDataSetChanged()
        } else {
            for (c in temp_all_data_List!!) {
                if(c.getStudyMaterialFileType().toString().toLowerCase().contains(text.toLowerCase())){
                    temp.add(c)
                }
            }
            update_list(temp)
            notifyDataSetChanged()
        }
    }
    // Only swaps the reference. Callers must call notifyDataSetChanged themselves, as both
    // branches of filter do.
    private fun update_list(temp: ArrayList<StudyMaterialList>) {
        arrayList = temp
    }
}
