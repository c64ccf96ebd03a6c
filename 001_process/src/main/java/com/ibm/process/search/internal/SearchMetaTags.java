/*
 * Holds the field names and values that search query terms use for meta tags. ProcessSearchFilter
 * joins ELEMENT_TYPE or UMA_TYPE to each selected scope entry's key with a colon to make one term
 * per entry. ProcessQueryItem then combines those terms with OR and wraps them in parentheses.
 * Only constants live here, so nothing depends on the order of calls.
 */
package com.ibm.process.search.internal;

/** 
 * Class <code> SearchMetaTags </code> is to define constants for meta tags
 * to be used in search, such as UMA concepts and their attributes, 
 * the page type for search results, etc.
 * ***************************************************************************/
public class SearchMetaTags {
	
	/**
	 * Field name that ProcessSearchFilter uses when the configuration is meta-tagged but not
	 * UMA-tagged. In that case the keys come from the preferences' RPW search scope, and each one
	 * becomes a term such as element_type:key.
	 */
	public static final String ELEMENT_TYPE							= "element_type";
	public static final String FILE_TYPE							= "filetype";
	/**
	 * Field name used when config.isUMATagged() is true, with keys from getSearchScope(). For
	 * entries keyed task and role, the filter builds " uma.type:task uma.type:role".
	 * ProcessQueryBuffer splits this on spaces and puts " OR " between the two words. Wrapping
	 * then gives "(uma.type:task OR uma.type:role) ", and the AND with the empty starting query
	 * trims this to "(uma.type:task OR uma.type:role)".
	 */
	public static final String UMA_TYPE								= "uma.type";
	
	// concept types
	public static final String ACTIVITY								= "activity";
	/**
	 * None of these values contains a space, parenthesis, hyphen or quote. So each one stays a
	 * single token when ProcessQueryBuffer splits on spaces and parentheses, and fixHyphens never
	 * quotes it.
	 */
	public static final String ARTIFACT								= "artifact";
	public static final String CAPABILITY_PATTERN					= "capabilitypattern";
	public static final String CHECKLIST							= "checklist";
	public static final String CHECK_ITEM							= "checkitem";
	public static final String COMPOSITE_ROLE						= "compositerole";
	public static final String CONCEPT								= "concept";
	public static final String CONTENT_PACKAGE						= "contentpackage";
	public static final String CUSTOM_CATEGORY						= "customcategory";
	public static final String DELIVERABLE							= "deliverable";
	public static final String DELIVERY_PROCESS						= "deliveryprocess";
	public static final String DESCRIPTOR							= "descriptor";
	public static final String DISCIPLINE							= "discipline";
	public static final String DISCIPLINE_GROUPING					= "disciplinegrouping";
	public static final String DOMAIN								= "domain";
	public static final String ESTIMATE								= "estimate";
	public static final String ESTIMATING_METRIC					= "estimatingmetric";
	public static final String ESTIMATION_CONSIDERATIONS			= "estimationconsiderations";	
	public static final String EXAMPLE								= "example";
	/**
	 * Keeps an underscore, unlike the other multi-word values in this group, so a matching key
	 * must use this exact spelling.
	 */
	public static final String GENERAL_CONTENT						= "general_content";
	public static final String GUIDANCE								= "guidance";
	public static final String GUIDELINE							= "guideline";
	public static final String ITERATION							= "iteration";
	public static final String METHOD_CONFIGURATON					= "methodconfiguration";
	public static final String METHOD_CONTENT						= "methodcontent";
	public static final String METHOD_LIBARARY						= "methodlibrary";
	public static final String METHOD_PACKAGE						= "methodpackage";
	public static final String METHOD_PLUGIN						= "methodplugin";
	public static final String MILESTONE							= "milestone";
	public static final String NA									= "na";
	public static final String OUTCOME								= "outcome";
	public static final String PHASE								= "phase";
	public static final String PRACTICE								= "practice";
	public static final String PROCESS								= "process";
	public static final String PROCESS_CONTRIBUTION					= "processcontribution";
	public static final String PROCESS_FAMILY						= "processfamily";
	public static final String PROCESS_PACKAGE						= "processpackage";
	public static final String REPORT								= "report";
	public static final String REUSABLE_ASSET						= "reusableasset";
	public static final String ROADMAP								= "roadmap";
	public static final String ROLE									= "role";
	public static final String ROLE_DESCRIPTOR						= "roledescriptor";
	public static final String ROLE_SET								= "roleset";
	public static final String ROLE_SET_GROUPING					= "rolesetgrouping";
	public static final String STANDARD_CATEGORY					= "standardcategory";
	public static final String STEP									= "step";
	public static final String SUMMARY								= "summary";
	public static final String SUPPORTING_MATERIAL					= "supportingmaterial";
	public static final String TASK									= "task";
	public static final String TASK_DESCRIPTOR						= "taskdescriptor";
	public static final String TEAM_PROFILE							= "teamprofile";
	public static final String TEMPLATE								= "template";
	public static final String TERM_DEFINITION						= "termdefinition";
	public static final String TOOL									= "tool";
	public static final String TOOL_MENTOR							= "toolmentor";
	public static final String WHITEPAPER							= "whitepaper";
	public static final String WORK_PRODUCT							= "workproduct";
	public static final String WORK_PRODUCT_DESCRIPTOR				= "workproductdescriptor";
	public static final String WORK_PRODUCT_TYPE					= "workproducttype";

	// Tags specifically suited for RPW 
	public static final String RPW_ACTIVITY_OVERVIEW				= "activity_overview";
	/**
	 * Here too, each value is one token with no spaces. Where words are joined, most use an
	 * underscore, and a term built from one of them stays a single search word.
	 */
	public static final String RPW_ARTIFACT_OVERVIEW				= "artifact_overview";
	public static final String RPW_CHECKPOINT				    	= "checkpoint";
	public static final String RPW_DESCRIPTION						= "description";
	public static final String RPW_GLOSSARY							= "glosary";
	public static final String RPW_OTHER							= "other";
	public static final String RPW_TOOL_MENTOR						= "tool_mentor";
	public static final String RPW_WORKFLOW_DETAIL					= "workflow_detail";
}
