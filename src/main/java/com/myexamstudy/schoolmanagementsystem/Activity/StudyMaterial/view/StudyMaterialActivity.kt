package com.myexamstudy.schoolmanagementsystem.Activity.StudyMaterial.view

// The app's start: the top level of the study material.
class StudyMaterialActivity : StudyMaterialBaseActivity()

// These three list the folder whose id their Intent carries as "folder_id".
class FolderNameActivity : StudyMaterialBaseActivity()

class SubFolderActivity : StudyMaterialBaseActivity()

class SubSubFolderActivity : StudyMaterialBaseActivity()
