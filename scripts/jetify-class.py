#!/usr/bin/env python3
"""Renames support-library class references in compiled classes to their androidx twins (what
Jetifier does in a Gradle build): python3 jetify-class.py CLASS_FILE OLD=NEW ..."""
import re
import struct
import sys

SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(path, renames):
    data = open(path, 'rb').read()
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n].decode('utf-8', 'surrogatepass')
            for old, new in renames:
                s = re.sub(re.escape(old) + r'(?=;|$)', new, s)
            b = s.encode('utf-8', 'surrogatepass')
            out.append(bytes([1]) + struct.pack('>H', len(b)) + b)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    open(path, 'wb').write(b''.join(out))


if __name__ == '__main__':
    jetify(sys.argv[1], [a.split('=', 1) for a in sys.argv[2:]])
