// Opens or closes a hit group of the search result page (search_result.xsl): the group's list
// is hidden or shown and its image swapped between the plus and minus images it names.
function toggle(id) {
	var list = document.getElementById(id);
	var img = document.getElementById(id + "_img");
	var close = list.style.display != "none";
	list.style.display = close ? "none" : "";
	img.src = img.getAttribute(close ? "plus" : "minus");
}
