// Find in page: window.demoappFind.highlight(query) marks every match and returns their count;
// next() and previous() move the current match, clear() removes the marks.
window.demoappFind = window.demoappFind || (function() {
  var marks = [], current = -1, count = 0;
  function clear() {
    marks.forEach(function(mark) {
      var parent = mark.parentNode;
      if (parent) { parent.replaceChild(document.createTextNode(mark.textContent), mark); parent.normalize(); }
    });
    marks = []; current = -1; count = 0;
    return 0;
  }
  function select(index) {
    if (count == 0) return 0;
    current = (index + count) % count;
    marks.forEach(function(mark, i) { mark.style.backgroundColor = i == current ? '#ff9632' : '#ffff00'; });
    if (marks[current] && marks[current].scrollIntoView) marks[current].scrollIntoView({ block: 'center' });
    return current + 1;
  }
  function highlight(query) {
    clear();
    if (!query) return 0;
    var needle = String(query).toLowerCase();
    if (!document.createTreeWalker) {
      // Documents without a node tree: count the matches in the text.
      var text = String(document.body.textContent).toLowerCase();
      for (var at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length)) count++;
      current = count > 0 ? 0 : -1;
      return count;
    }
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT), nodes = [];
    while (walker.nextNode()) nodes.push(walker.currentNode);
    nodes.forEach(function(node) {
      var at;
      while ((at = node.nodeValue.toLowerCase().indexOf(needle)) >= 0) {
        var match = node.splitText(at);
        node = match.splitText(needle.length);
        var mark = document.createElement('mark');
        match.parentNode.replaceChild(mark, match);
        mark.appendChild(match);
        marks.push(mark);
      }
    });
    count = marks.length;
    select(0);
    return count;
  }
  return {
    highlight: highlight,
    clear: clear,
    next: function() { return select(current + 1); },
    previous: function() { return select(current - 1); },
    get count() { return count; },
    get current() { return current + 1; }
  };
})();
