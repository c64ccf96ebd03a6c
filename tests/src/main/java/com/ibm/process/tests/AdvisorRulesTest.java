/*
 * Checks the provider registry and the advisor's search filter. The first test asks every
 * registered provider which selection class names it serves, then compares a sorted list of each
 * provider's class, perspective and part with the two expected registrations. The second reads the
 * filter built from the configuration's roles and the preference element types, changes both
 * preferences, and restores their defaults in a finally block so later tests see the default
 * filter.
 */
package com.ibm.process.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BlockTextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.junit.Test;

import com.ibm.process.ProcessPlugin;
import com.ibm.process.advisor.internal.ProcessAdvisorSearchFilter;
import com.ibm.process.config.ProcessConfiguration;
import com.ibm.process.preferences.ProcessPreferences;
import com.ibm.process.providers.internal.ContextProvider;
import com.ibm.process.providers.internal.ContextProviderManager;

/** The rules the Process Advisor rests on: which provider serves a part and a selection, and its search filter. */
public class AdvisorRulesTest {

	@Test
	public void providersServeTheExactPartAndSelectionClassesTheyRegister() {
		List<String> registered = new ArrayList<>();
		for (Iterator<?> i = new ContextProviderManager().getContextProviders(); i.hasNext();) {
			ContextProvider provider = (ContextProvider) i.next();
			registered.add(provider.getProvider().getClass().getSimpleName() + " " + provider.getPerspective() + " " + provider.getPart());
			// Parts whose names end in TextEditor are expected to take text selections, every
			// other part structured ones.
			boolean text = provider.getPart().endsWith("TextEditor");
			assertTrue(provider.supportSelection((text ? TextSelection.class : StructuredSelection.class).getName()));
			// a subclass of the registered selection class is not served
			assertFalse(provider.supportSelection((text ? BlockTextSelection.class : TreeSelection.class).getName()));
			assertFalse(provider.supportSelection(null));
		}
		// Natural order, so the expected string does not depend on the order in which the manager
		// returns providers.
		registered.sort(null);
		assertEquals("[RADProcessContextProvider org.eclipse.jdt.ui.JavaPerspective com.ibm.xtools.umlviz.ui.internal.editors.UMLVisualizerEditor, "
				+ "RFTProcessContextProvider org.eclipse.ui.resourcePerspective org.eclipse.ui.editors.text.TextEditor]", registered.toString());
	}

	@Test
	public void filterTakesTheRolesOfTheConfigurationAndTheElementTypesFromThePreferences() {
		ProcessConfiguration config = ProcessPlugin.getConfig();
		assertTrue(config.isUMATagged());
		// defaults: the roles marked default in rolesets.xml, and the UMA element types (tool mentors among them)
		assertEquals("(role:analyst|r1 OR role:na) AND (uma.type:toolmentor OR uma.type:artifact OR uma.type:task)",
				ProcessAdvisorSearchFilter.getSearchFilter());
		ProcessPreferences preferences = ProcessPlugin.getPreferences();
		IPreferenceStore store = ProcessPlugin.getDefault().getPreferenceStore();
		try {
			// The role scope is stored per configuration, under a key ending in the
			// configuration's hash code, as the reset below shows.
			preferences.setAdvisorUIRoleScopeList(config, new String[] { "designer|r2" });
			preferences.setAdvisorSearchScopeList(new String[] { "role" });
			// One role gives (role:designer|r2 OR role:na), one element type needs no parentheses,
			// and the two clauses are joined by AND.
			assertEquals("(role:designer|r2 OR role:na) AND uma.type:role", ProcessAdvisorSearchFilter.getSearchFilter());
			// no roles chosen: no role clause
			preferences.setAdvisorUIRoleScopeList(config, new String[0]);
			assertEquals("uma.type:role", ProcessAdvisorSearchFilter.getSearchFilter());
		} finally {
			store.setToDefault("ADVISOR_UI_ROLE_SCOPE_LIST" + config.getHashCode());
			store.setToDefault("ADVISOR_SEARCH_SCOPE_LIST");
		}
	}
}
