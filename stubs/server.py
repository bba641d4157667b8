# Stand-in for the school's server, which can't be had here: answers the app's calls on this machine for
# the study materials of materials.tsv (kept in memory, so each start begins anew) and serves files/.
# Start: python3 stubs/server.py [port, 8088 unless given]
import json, os, sys
from http.server import HTTPServer, SimpleHTTPRequestHandler
from urllib.parse import parse_qs

here = os.path.dirname(os.path.abspath(__file__))
keys = ['studyMaterialId', 'folder', 'studyMaterialName', 'studyMaterialFile', 'studyMaterialFileType',
        'mStudyMaterialFileThumbnail', 'studyMaterialAttempts', 'mRemainingAttempts']
materials = [dict(zip(keys, line.rstrip('\n').split('\t'))) for line in open(os.path.join(here, 'materials.tsv'))][1:]


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args):
        super().__init__(*args, directory=here)

    def do_POST(self):
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(int(self.headers['Content-Length'])).decode()).items()}
        found = [m for m in materials if m['studyMaterialId'] == form.get('id')]
        answer = {'status': True}
        if self.path == '/materials':
            answer = [m for m in materials if m['folder'] == form['folder_id']]
        elif not found:
            return self.send_error(404)
        elif self.path == '/view':
            # An allowance of "0" is unlimited; otherwise each view takes one attempt.
            m = found[0]
            if m['studyMaterialAttempts'] != '0':
                if m['mRemainingAttempts'] == '0':
                    answer = {'status': False, 'message': 'No attempts left'}
                else:
                    m['mRemainingAttempts'] = str(int(m['mRemainingAttempts']) - 1)
        elif self.path == '/delete':
            materials.remove(found[0])
        elif self.path == '/rename':
            found[0]['studyMaterialName'] = form['name']
        else:
            return self.send_error(404)
        # The data's file URLs name this server as {host}.
        body = json.dumps(answer).replace('{host}', self.headers['Host']).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8088), Handler).serve_forever()
