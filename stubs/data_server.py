#!/usr/bin/env python3
"""Stand-in for the app's data server, which cannot be had here.

Answers the app's requests (method=NAME plus its parameters, by GET or form POST) from the data
file data.json beside it, filtering, paging and counting for real; keeps the bookings it is sent,
in memory while it runs; serves the pictures of images/ under /images/. What it cannot answer
(an unknown method or id, a missing product, a wrong password) gets a status other than 200.

Start: python3 stubs/data_server.py [port]   (port 8765 by default, as in strings.xml)
"""
import json
import os
import sys
import threading
import time
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
TYPES = {t['id']: t for t in DATA['types']}
bookings = []
lock = threading.Lock()


class Refused(Exception):
    pass


def one(items, key, value):
    for item in items:
        if item[key] == value:
            return item
    raise Refused('no %s %s' % (key, value))


def page(items, p):
    number, size = int(p.get('page', '1')), int(p.get('pageSize', '10'))
    return {'amount': len(items), 'data': items[(number - 1) * size:number * size]}


def query_product_types(p):
    subs = [{'id': t['id'], 'name': t['name']} for t in DATA['types'] if t['superTypeId'] == p.get('superTypeId')]
    return {'amount': len(subs), 'data': subs}


def query_product_list(p):
    items = DATA['products']
    if p.get('typeId'):
        items = [x for x in items if p['typeId'] in (x['typeId'], TYPES[x['typeId']]['superTypeId'])]
    if p.get('subTypeId'):
        items = [x for x in items if x['typeId'] == p['subTypeId']]
    if p.get('queryStr'):
        items = [x for x in items if p['queryStr'] in x['productname'] or p['queryStr'] in x['introduction']]
    return page([{'productId': x['productId'], 'logoimg': x['productimgs'][0]['productimg'],
                  'introduction': x['introduction'], 'productname': x['productname']} for x in items], p)


def query_store_info(p):
    x = one(DATA['products'], 'productId', p.get('objectId'))
    return {'data': {k: x[k] for k in ('productname', 'introduction', 'mobile', 'companyname', 'price',
                                       'description', 'productimgs')}}


def save_product_buy_info(p):
    x = one(DATA['products'], 'productId', p.get('productId'))
    num = int(p['buynum'])
    if num <= 0 or not x['price']:
        raise Refused('nothing to pay')
    with lock:
        booking = {'id': str(len(bookings) + 1), 'name': x['productname'], 'buynum': str(num),
                   'totalprice': str((Decimal(x['price']) * num).quantize(Decimal('0.01')))}
        booking['orderNo'] = time.strftime('%Y%m%d') + booking['id'].zfill(6)
        for key in ('buyyername', 'moible', 'buyinfo', 'productId', 'memberId'):
            booking[key] = p.get(key, '')
        bookings.append(booking)
    return {'data': booking}


def query_buyinfo_list(p):
    with lock:
        mine = [b for b in reversed(bookings) if b['memberId'] == p.get('memberId')]
    return page(mine, p)


def query_buyinfo(p):
    with lock:
        return {'data': one(bookings, 'id', p.get('id'))}


def member_login(p):
    member = one(DATA['members'], 'userName', p.get('userName'))
    if member['password'] != p.get('password'):
        raise Refused('wrong password')
    return {'data': {k: member[k] for k in ('userId', 'userName', 'otherName', 'type')}}


def query_version(p):
    return {'data': DATA['version']}


METHODS = {'queryProductTypes': query_product_types, 'queryProductList': query_product_list,
           'queryStoreInfo': query_store_info, 'saveProductBuyInfo': save_product_buy_info,
           'queryBuyinfoList': query_buyinfo_list, 'queryBuyinfo': query_buyinfo,
           'memberLogin': member_login, 'queryVersion': query_version}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/data':
            self.answer(url.query)
        elif url.path.startswith('/images/') and '/' not in url.path[8:] and \
                os.path.isfile(os.path.join(HERE, 'images', url.path[8:])):
            with open(os.path.join(HERE, 'images', url.path[8:]), 'rb') as image:
                self.send(200, image.read(), 'image/png')
        else:
            self.send(404, b'not found', 'text/plain')

    def do_POST(self):
        length = int(self.headers.get('Content-Length', '0'))
        self.answer(self.rfile.read(length).decode('utf-8'))

    def answer(self, query):
        p = {k: v[0] for k, v in parse_qs(query).items()}
        try:
            body, status = METHODS[p.get('method')](p), 200
        except KeyError as e:
            body, status = {'error': 'missing %s' % e}, 400
        except ValueError as e:
            body, status = {'error': str(e)}, 400
        except Refused as e:
            body, status = {'error': str(e)}, 404
        self.send(status, json.dumps(body, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print('data server on port %d' % port, flush=True)
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
