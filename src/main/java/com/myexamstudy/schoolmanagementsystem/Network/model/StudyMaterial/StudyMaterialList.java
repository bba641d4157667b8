package com.myexamstudy.schoolmanagementsystem.Network.model.StudyMaterial;

// One study material as the school's server sends it (Gson fills the fields by their names).
public class StudyMaterialList {
    private String studyMaterialId;
    private String studyMaterialName;
    private String studyMaterialFile;
    private String studyMaterialFileType;
    private String mStudyMaterialFileThumbnail;
    // "0" means no limit.
    private String studyMaterialAttempts;
    private String mRemainingAttempts;

    public String getStudyMaterialId() { return studyMaterialId; }
    public String getStudyMaterialName() { return studyMaterialName; }
    public String getStudyMaterialFile() { return studyMaterialFile; }
    public String getStudyMaterialFileType() { return studyMaterialFileType; }
    public String getmStudyMaterialFileThumbnail() { return mStudyMaterialFileThumbnail; }
    public String getStudyMaterialAttempts() { return studyMaterialAttempts; }
    public String getmRemainingAttempts() { return mRemainingAttempts; }
}
