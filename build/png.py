#!/usr/bin/env python3
"""Writes a small placeholder PNG, one solid colour: png.py NAME #RRGGBB [W H] -> src/main/res/drawable/NAME.png"""
import os, struct, sys, zlib
name, color = sys.argv[1], sys.argv[2].lstrip('#')
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
rgb = bytes.fromhex(color)
raw = b''.join(b'\0' + rgb * w for _ in range(h))
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable', name + '.png')
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, 'wb').write(png)
