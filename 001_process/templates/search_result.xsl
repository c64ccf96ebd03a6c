<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the SearchResult XML of HTMLSearchResultGenerator into the hit list page: one group of
     hits per type attribute, ordered by the position attribute, each group opened and closed by
     its plus/minus image (search_result.js). The texts are parameters from Resources.properties. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>

<xsl:param name="toolMentors"/>
<xsl:param name="artifacts"/>
<xsl:param name="workProducts"/>
<xsl:param name="tasks"/>
<xsl:param name="roles"/>
<xsl:param name="activities"/>
<xsl:param name="workflowDetails"/>
<xsl:param name="generalContent"/>
<xsl:param name="guidance"/>
<xsl:param name="noResults"/>

<xsl:key name="hitsByType" match="SearchHit" use="string(@type)"/>

<xsl:template match="/SearchResult">
<html>
<head>
<link rel="stylesheet" type="text/css" href="{@css}"/>
<script type="text/javascript" src="{@js}"></script>
</head>
<body style="font-family: '{@fontname}'; font-size: {@fontsize}pt">
<xsl:if test="not(SearchHit)">
	<p><xsl:value-of select="$noResults"/></p>
</xsl:if>
<!-- the first hit of each type stands for its group -->
<xsl:for-each select="SearchHit[generate-id() = generate-id(key('hitsByType', string(@type))[1])]">
	<xsl:sort select="@position" data-type="number"/>
	<xsl:variable name="id" select="concat('group', position())"/>
	<div class="heading" onclick="toggle('{$id}')">
		<img id="{$id}_img" src="{/SearchResult/@minus}" plus="{/SearchResult/@plus}" minus="{/SearchResult/@minus}"/>
		<xsl:call-template name="groupName"/>
	</div>
	<ul id="{$id}">
		<xsl:for-each select="key('hitsByType', string(@type))">
			<li>
				<xsl:if test="@image"><img src="{@image}"/></xsl:if>
				<a href="{@url}" title="{@title}"><xsl:value-of select="@title"/></a>
			</li>
		</xsl:for-each>
	</ul>
</xsl:for-each>
</body>
</html>
</xsl:template>

<xsl:template name="groupName">
	<xsl:choose>
		<xsl:when test="@type = 'tool_mentor' or @type = 'toolmentor'"><xsl:value-of select="$toolMentors"/></xsl:when>
		<xsl:when test="@type = 'artifact' or @type = 'rpw_artifact'"><xsl:value-of select="$artifacts"/></xsl:when>
		<xsl:when test="@type = 'deliverable' or @type = 'outcome'"><xsl:value-of select="$workProducts"/></xsl:when>
		<xsl:when test="@type = 'task'"><xsl:value-of select="$tasks"/></xsl:when>
		<xsl:when test="@type = 'role'"><xsl:value-of select="$roles"/></xsl:when>
		<xsl:when test="@type = 'activity'"><xsl:value-of select="$activities"/></xsl:when>
		<xsl:when test="@type = 'workflow_detail'"><xsl:value-of select="$workflowDetails"/></xsl:when>
		<xsl:when test="@type = 'general_content' or @type = 'other_rpw'"><xsl:value-of select="$generalContent"/></xsl:when>
		<xsl:otherwise><xsl:value-of select="$guidance"/></xsl:otherwise>
	</xsl:choose>
</xsl:template>

</xsl:stylesheet>
