/*
 * Loads each search icon once, at class-load time, from the plugin's shared image registry under
 * full/obj16/<Name>.gif. For each image it also records a file URL into the plugin's icons folder,
 * so that getImageURL can turn an Image object back into a link. The public image constants are
 * read by SearchResultLabelProvider's type maps. All loading happens in the static block, so the
 * first reference to this class triggers every image lookup.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.common.utils.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class SearchUIImages
{
	//maps image to image URL
	private static final Map IMAGE_URLS;
	
	//UMA
	public static final Image IMG_ACTIVITY;
	public static final Image IMG_ARTIFACT;
	public static final Image IMG_CAPABILITY_PATTERN;
	public static final Image IMG_CHECKLIST;
	public static final Image IMG_COMPOSITE_ROLE;
	public static final Image IMG_CONCEPT;
	public static final Image IMG_CONTENT_PACKAGE;
	public static final Image IMG_CUSTOM_CATEGORY;
	public static final Image IMG_DELIVERABLE;
	public static final Image IMG_DELIVERY_PROCESS;
	public static final Image IMG_DISCIPLINE;
	public static final Image IMG_DISCIPLINE_GROUPING;
	public static final Image IMG_DOMAIN;
	public static final Image IMG_ELEMENT;
	public static final Image IMG_ESTIMATE;
	public static final Image IMG_ESTIMATING_METRIC;
	public static final Image IMG_ESTIMATION_CONSIDERATIONS;
	public static final Image IMG_EXAMPLE;
	public static final Image IMG_GUIDANCE;
	public static final Image IMG_GUIDELINE;
	public static final Image IMG_ITERATION;
	public static final Image IMG_METHOD_CONFIGURATON;
	public static final Image IMG_METHOD_LIBARARY;
	public static final Image IMG_METHOD_PACKAGE;
	public static final Image IMG_METHOD_PLUGIN;
	public static final Image IMG_MILESTONE;
	public static final Image IMG_OUTCOME;
	public static final Image IMG_PHASE;
	public static final Image IMG_PRACTICE;
	public static final Image IMG_PROCESS;
	public static final Image IMG_PROCESS_CONTRIBUTION;
	public static final Image IMG_PROCESS_FAMILY;
	public static final Image IMG_PROCESS_PACKAGE;
	public static final Image IMG_REPORT;
	public static final Image IMG_REUSABLE_ASSET;
	public static final Image IMG_ROADMAP;
	public static final Image IMG_ROLE_DESCRIPTOR;
	public static final Image IMG_ROLE;
	public static final Image IMG_ROLE_SET;
	public static final Image IMG_ROLE_SET_GROUPING;
	public static final Image IMG_SUPPORTING_MATERIAL;
	public static final Image IMG_TASK;
	public static final Image IMG_TASK_DESCRIPTOR;
	public static final Image IMG_TEAM_PROFILE;
	public static final Image IMG_TEMPLATE;
	public static final Image IMG_TERM_DEFINITION;
	public static final Image IMG_TOOL;
	public static final Image IMG_TOOL_MENTOR;
	public static final Image IMG_WHITEPAPER;
	public static final Image IMG_WORK_PRODUCT;
	public static final Image IMG_WORK_PRODUCT_DESCRIPTOR;
	public static final Image IMG_WORK_PRODUCT_TYPE;
	
	static
	{
		// This assignment must stay first in the block because getImage writes into IMAGE_URLS. If
		// it came later, the put would throw a NullPointerException inside the catch-all, which
		// would only be printed, and those images would silently have no URL.
		IMAGE_URLS = new HashMap();
		
		// Each argument is a file base name with ".gif" appended under full/obj16, so "Activity"
		// loads "full/obj16/Activity.gif". A name that does not match a file yields whatever the
		// plugin's getSharedImage returns for a missing path.
		IMG_ACTIVITY = getImage("Activity");//$NON-NLS-1$
		IMG_ARTIFACT = getImage("Artifact");//$NON-NLS-1$
		IMG_CAPABILITY_PATTERN = getImage("CapabilityPattern");//$NON-NLS-1$
		IMG_CHECKLIST = getImage("Checklist");//$NON-NLS-1$
		IMG_COMPOSITE_ROLE = getImage("CompositeRole");//$NON-NLS-1$
		IMG_CONCEPT = getImage("Concept");//$NON-NLS-1$
		IMG_CONTENT_PACKAGE = getImage("ContentPackage");//$NON-NLS-1$
		IMG_CUSTOM_CATEGORY = getImage("CustomCategory");//$NON-NLS-1$
		IMG_DELIVERABLE = getImage("Deliverable");//$NON-NLS-1$
		IMG_DELIVERY_PROCESS = getImage("DeliveryProcess");//$NON-NLS-1$
		IMG_DISCIPLINE = getImage("Discipline");//$NON-NLS-1$
		IMG_DISCIPLINE_GROUPING = getImage("DisciplineGrouping");//$NON-NLS-1$
		IMG_DOMAIN = getImage("Domain");//$NON-NLS-1$
		IMG_ELEMENT = getImage("Element");//$NON-NLS-1$
		IMG_ESTIMATE = getImage("Estimate");//$NON-NLS-1$
		IMG_ESTIMATING_METRIC = getImage("EstimatingMetric");//$NON-NLS-1$
		IMG_ESTIMATION_CONSIDERATIONS = getImage("EstimationConsiderations");//$NON-NLS-1$
		IMG_EXAMPLE = getImage("Example");//$NON-NLS-1$
		IMG_GUIDANCE = getImage("Guidance");//$NON-NLS-1$
		IMG_GUIDELINE = getImage("Guideline");//$NON-NLS-1$
		IMG_ITERATION = getImage("Iteration");//$NON-NLS-1$
		IMG_METHOD_CONFIGURATON = getImage("MethodConfiguration");//$NON-NLS-1$
		IMG_METHOD_LIBARARY = getImage("MethodLibrary");//$NON-NLS-1$
		IMG_METHOD_PACKAGE = getImage("MethodPackage");//$NON-NLS-1$
		IMG_METHOD_PLUGIN = getImage("MethodPlugin");//$NON-NLS-1$
		IMG_MILESTONE = getImage("Milestone");//$NON-NLS-1$
		IMG_OUTCOME = getImage("Outcome");//$NON-NLS-1$
		IMG_PHASE = getImage("Phase");//$NON-NLS-1$
		IMG_PRACTICE = getImage("Practice");//$NON-NLS-1$
		IMG_PROCESS = getImage("Process");//$NON-NLS-1$
		IMG_PROCESS_CONTRIBUTION = getImage("ProcessContribution");//$NON-NLS-1$
		IMG_PROCESS_FAMILY = getImage("ProcessFamily");//$NON-NLS-1$
		IMG_PROCESS_PACKAGE = getImage("ProcessPackage");//$NON-NLS-1$
		IMG_REPORT = getImage("Report");//$NON-NLS-1$
		IMG_REUSABLE_ASSET = getImage("ReusableAsset");//$NON-NLS-1$
		IMG_ROADMAP = getImage("Roadmap");//$NON-NLS-1$
		IMG_ROLE_DESCRIPTOR = getImage("RoleDescriptor");//$NON-NLS-1$
		IMG_ROLE = getImage("Role");//$NON-NLS-1$
		IMG_ROLE_SET = getImage("RoleSet");//$NON-NLS-1$
		IMG_ROLE_SET_GROUPING = getImage("RoleSetGrouping");//$NON-NLS-1$
		IMG_SUPPORTING_MATERIAL = getImage("SupportingMaterial");//$NON-NLS-1$
		IMG_TASK = getImage("Task");//$NON-NLS-1$
		IMG_TASK_DESCRIPTOR = getImage("TaskDescriptor");//$NON-NLS-1$
		IMG_TEAM_PROFILE= getImage("TeamProfile");//$NON-NLS-1$
		IMG_TEMPLATE = getImage("Template");//$NON-NLS-1$
		IMG_TERM_DEFINITION = getImage("TermDefinition");//$NON-NLS-1$
		IMG_TOOL = getImage("Tool");//$NON-NLS-1$
		IMG_TOOL_MENTOR = getImage("ToolMentor");//$NON-NLS-1$
		IMG_WHITEPAPER = getImage("Whitepaper");//$NON-NLS-1$
		IMG_WORK_PRODUCT = getImage("WorkProduct");//$NON-NLS-1$
		IMG_WORK_PRODUCT_DESCRIPTOR = getImage("WorkProductDescriptor");//$NON-NLS-1$
		IMG_WORK_PRODUCT_TYPE = getImage("WorkProductType");//$NON-NLS-1$
	}
	
	protected static Image getImage(String imageName)
	{
		// For example, "TaskDescriptor" gives the registry key "full/obj16/TaskDescriptor.gif".
		// The same relative path is reused below for the file URL.
		String imageURI = "full/obj16/" + imageName + ".gif";
		
		// Save the absolute URL
		Image image = ProcessPlugin.getDefault().getSharedImage(imageURI);
		// A failure while building or storing the URL only prints a stack trace. The image is
		// still returned and usable, but getImageURL will give null for it.
		try
		{
			String imageURL = "file://" + XMLUtil.escape(ProcessPlugin.getDefault().getInstallPath() + "icons/" + imageURI);
			IMAGE_URLS.put(image, imageURL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Returns the URL recorded by getImage for this image. It returns null for images not loaded
	 * through getImage and for images whose URL construction failed.
	 */
	public static String getImageURL(Image image)
	{
		return (String)IMAGE_URLS.get(image);
	}
}
