/*
 * Supplies the text and icon for each row of the search result tree. Search hits show their title
 * and an icon chosen by their type strings, and folders show their own name and image. Two static
 * maps from type strings to the shared images of SearchUIImages are built once when the class
 * loads and are only read afterwards. getImage tries the UMA element type first, then the element
 * type, then the file type. A type string with no mapping is printed to standard output and falls
 * back to the supporting-material icon.
 */
package com.ibm.process.search.ui.internal;

import com.ibm.process.search.ProcessGuidanceHit;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SearchResultLabelProvider extends LabelProvider
{
	/**
	 * UMA_IMAGES is keyed by UMA element type names and RPW_IMAGES by element or file type
	 * strings. Lookups are exact, case-sensitive String matches, so an incoming "Activity" would
	 * miss the "activity" key and get the fallback icon. Several keys share one image; for example
	 * "general_content" and "supportingmaterial" both map to the supporting-material icon.
	 */
	private static final Map UMA_IMAGES, RPW_IMAGES;
	
	static
	{
		UMA_IMAGES = new HashMap();
		UMA_IMAGES.put("activity", SearchUIImages.IMG_ACTIVITY);
		UMA_IMAGES.put("artifact", SearchUIImages.IMG_ARTIFACT);
		UMA_IMAGES.put("capabilitypattern", SearchUIImages.IMG_CAPABILITY_PATTERN);
		UMA_IMAGES.put("checklist", SearchUIImages.IMG_CHECKLIST);
		UMA_IMAGES.put("compositerole", SearchUIImages.IMG_COMPOSITE_ROLE);
		UMA_IMAGES.put("concept", SearchUIImages.IMG_CONCEPT);
		UMA_IMAGES.put("contentpackage", SearchUIImages.IMG_CONTENT_PACKAGE);
		UMA_IMAGES.put("customcategory", SearchUIImages.IMG_CUSTOM_CATEGORY);
		UMA_IMAGES.put("deliverable", SearchUIImages.IMG_DELIVERABLE);
		UMA_IMAGES.put("deliveryprocess", SearchUIImages.IMG_DELIVERY_PROCESS);
		UMA_IMAGES.put("discipline", SearchUIImages.IMG_DISCIPLINE);
		UMA_IMAGES.put("disciplinegrouping", SearchUIImages.IMG_DISCIPLINE_GROUPING);
		UMA_IMAGES.put("domain", SearchUIImages.IMG_DOMAIN);
		UMA_IMAGES.put("estimate", SearchUIImages.IMG_ESTIMATE);
		UMA_IMAGES.put("estimatingmetric", SearchUIImages.IMG_ESTIMATING_METRIC);
		UMA_IMAGES.put("estimationconsiderations", SearchUIImages.IMG_ESTIMATION_CONSIDERATIONS);
		UMA_IMAGES.put("example", SearchUIImages.IMG_EXAMPLE);
		UMA_IMAGES.put("general_content", SearchUIImages.IMG_SUPPORTING_MATERIAL);
		UMA_IMAGES.put("guideline", SearchUIImages.IMG_GUIDELINE);
		UMA_IMAGES.put("iteration", SearchUIImages.IMG_ITERATION);
		UMA_IMAGES.put("methodconfiguration", SearchUIImages.IMG_METHOD_CONFIGURATON);
		UMA_IMAGES.put("methodlibrary", SearchUIImages.IMG_METHOD_LIBARARY);
		UMA_IMAGES.put("methodpackage", SearchUIImages.IMG_METHOD_PACKAGE);
		UMA_IMAGES.put("methodplugin", SearchUIImages.IMG_METHOD_PLUGIN);
		UMA_IMAGES.put("milestone", SearchUIImages.IMG_MILESTONE);
		UMA_IMAGES.put("outcome", SearchUIImages.IMG_OUTCOME);
		UMA_IMAGES.put("phase", SearchUIImages.IMG_PHASE);
		UMA_IMAGES.put("practice", SearchUIImages.IMG_PRACTICE);
		UMA_IMAGES.put("process", SearchUIImages.IMG_PROCESS);
		UMA_IMAGES.put("processcontribution", SearchUIImages.IMG_PROCESS_CONTRIBUTION);
		UMA_IMAGES.put("processfamily", SearchUIImages.IMG_PROCESS_FAMILY);
		UMA_IMAGES.put("processpackage", SearchUIImages.IMG_PROCESS_PACKAGE);
		UMA_IMAGES.put("report", SearchUIImages.IMG_REPORT);
		UMA_IMAGES.put("reusableasset", SearchUIImages.IMG_REUSABLE_ASSET);
		UMA_IMAGES.put("roadmap", SearchUIImages.IMG_ROADMAP);
		UMA_IMAGES.put("role", SearchUIImages.IMG_ROLE);
		UMA_IMAGES.put("roledescriptor", SearchUIImages.IMG_ROLE_DESCRIPTOR);
		UMA_IMAGES.put("roleset", SearchUIImages.IMG_ROLE_SET);
		UMA_IMAGES.put("rolesetgrouping", SearchUIImages.IMG_ROLE_SET_GROUPING);
		UMA_IMAGES.put("supportingmaterial", SearchUIImages.IMG_SUPPORTING_MATERIAL);
		UMA_IMAGES.put("task", SearchUIImages.IMG_TASK);
		UMA_IMAGES.put("taskdescriptor", SearchUIImages.IMG_TASK_DESCRIPTOR);
		UMA_IMAGES.put("teamprofile", SearchUIImages.IMG_TEAM_PROFILE);
		UMA_IMAGES.put("template", SearchUIImages.IMG_TEMPLATE);
		UMA_IMAGES.put("termdefinition", SearchUIImages.IMG_TERM_DEFINITION);
		UMA_IMAGES.put("tool", SearchUIImages.IMG_TOOL);
		UMA_IMAGES.put("toolmentor", SearchUIImages.IMG_TOOL_MENTOR);
		UMA_IMAGES.put("whitepaper", SearchUIImages.IMG_WHITEPAPER);
		UMA_IMAGES.put("workproduct", SearchUIImages.IMG_WORK_PRODUCT);
		UMA_IMAGES.put("workproductdescriptor", SearchUIImages.IMG_WORK_PRODUCT_DESCRIPTOR);
		UMA_IMAGES.put("workproducttype", SearchUIImages.IMG_WORK_PRODUCT_TYPE);
		
		// This mapping is not the same as the UMA one: here "activity" gets the task icon, while
		// "activity_overview" and "workflow_detail" get the activity icon. Keys such as "glosary"
		// and "tool_mentor" must match the incoming strings exactly as spelled here.
		RPW_IMAGES = new HashMap();
		RPW_IMAGES.put("activity", SearchUIImages.IMG_TASK);
		RPW_IMAGES.put("activity_overview", SearchUIImages.IMG_ACTIVITY);
		RPW_IMAGES.put("artifact", SearchUIImages.IMG_ARTIFACT);
		RPW_IMAGES.put("artifact_overview", SearchUIImages.IMG_ARTIFACT);
		RPW_IMAGES.put("checklist", SearchUIImages.IMG_CHECKLIST);
		RPW_IMAGES.put("concept", SearchUIImages.IMG_CONCEPT);
		RPW_IMAGES.put("description", SearchUIImages.IMG_ROLE_SET);
		RPW_IMAGES.put("example", SearchUIImages.IMG_EXAMPLE);
		RPW_IMAGES.put("glosary", SearchUIImages.IMG_TERM_DEFINITION);
		RPW_IMAGES.put("guideline", SearchUIImages.IMG_GUIDELINE);
		RPW_IMAGES.put("general_content", SearchUIImages.IMG_SUPPORTING_MATERIAL);
		RPW_IMAGES.put("report", SearchUIImages.IMG_REPORT);
		RPW_IMAGES.put("roadmap", SearchUIImages.IMG_ROADMAP);
		RPW_IMAGES.put("role", SearchUIImages.IMG_ROLE);
		RPW_IMAGES.put("tool_mentor", SearchUIImages.IMG_TOOL_MENTOR);
		RPW_IMAGES.put("workflow_detail", SearchUIImages.IMG_ACTIVITY);
	}
	
	/**
	 * Returns the hit title or the folder name. A null title or name, or any other kind of
	 * element, yields "" so the viewer never receives null text.
	 */
	public String getText(Object element)
	{
		if (element instanceof ProcessGuidanceHit)
		{
			ProcessGuidanceHit entry = (ProcessGuidanceHit) element;
			String title = entry.getTitle();
			if (title != null)
				return title;
		}
		else if (element instanceof SearchResultUIFolder)
		{
			SearchResultUIFolder folder = (SearchResultUIFolder) element;
			String name = folder.getName();
			if (name != null)
				return name;
		}
		return "";
	}
	
	/**
	 * The first non-null type string decides the result even when its lookup misses. For example,
	 * a hit with UMA type "foo" and element type "role" gets the supporting-material icon, not the
	 * role icon, because the UMA branch returns its own fallback.
	 */
	public Image getImage(Object element)
	{
		if (element instanceof ProcessGuidanceHit)
		{
			ProcessGuidanceHit entry = (ProcessGuidanceHit) element;
			
			String umaElementType = entry.getUMAElementType();
			if (umaElementType != null)
			{
				// The cast holds because the static block puts only Image values into both maps.
				Image image = (Image)UMA_IMAGES.get(umaElementType);
				if (image == null)
				{					
					System.out.println("SearchResultLabelProvider.getImage: no mapping for umaElementType [" + umaElementType + "]");
					image = SearchUIImages.IMG_SUPPORTING_MATERIAL;
				}
				
				return image;
			}
			
			String elementType = entry.getElementType();
			if (elementType != null)
			{
				Image image = (Image)RPW_IMAGES.get(elementType);
				if (image == null)
				{					
					System.out.println("SearchResultLabelProvider.getImage: no mapping for elementType [" + elementType + "]");
					image = SearchUIImages.IMG_SUPPORTING_MATERIAL;
				}
				return image;				
			}
			
			// The file type is looked up in the same RPW_IMAGES map as the element type, so the
			// two share one key space.
			String fileType = entry.getFileType();
			if (fileType != null)
			{
				Image image = (Image)RPW_IMAGES.get(fileType);
				if (image == null)
				{					
					System.out.println("SearchResultLabelProvider.getImage: no mapping for fileType [" + fileType + "]");
					image = SearchUIImages.IMG_SUPPORTING_MATERIAL;
				}
				return image;
			}
		}
		else if (element instanceof SearchResultUIFolder)
		{
			SearchResultUIFolder folder = (SearchResultUIFolder) element;
			// The folder's image is returned as stored, so a folder built with a null image yields
			// null here.
			return folder.getImage();
		}
		
		// Reached for elements that are neither hits nor folders, and for hits whose three type
		// strings are all null.
		return SearchUIImages.IMG_SUPPORTING_MATERIAL;
	}
}
