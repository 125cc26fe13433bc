// Reader mode: the page's title and main text as a plain document, returned as an HTML string.
(function() {
  function escape(text) {
    return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
  }
  var title = escape(document.title);
  var paragraphs = [];
  if (document.querySelectorAll) {
    var root = document.querySelector('article') || document.querySelector('main') || document.body;
    root.querySelectorAll('h1, h2, h3, p, li, blockquote').forEach(function(node) {
      var text = node.innerText.trim();
      if (text) paragraphs.push('<' + node.tagName.toLowerCase() + '>' + escape(text) + '</' + node.tagName.toLowerCase() + '>');
    });
  } else {
    paragraphs.push('<p>' + escape(document.body.textContent) + '</p>');
  }
  return '<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">' +
    '<title>' + title + '</title><style>body{max-width:40em;margin:auto;padding:1em;font:18px/1.6 serif}</style></head>' +
    '<body><h1>' + title + '</h1>' + paragraphs.join('') + '</body></html>';
})()
